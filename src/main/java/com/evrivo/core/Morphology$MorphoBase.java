package com.evrivo.core;

import com.evrivo.morphology.WordForm;
import com.evrivo.wrappers.morphology.IMorphologyCore;
import com.evrivo.wrappers.morphology.JNIMorphoData;
import com.evrivo.wrappers.morphology.JavaMorphoData;

/*! A class which encapsulates an instance of a core. It's able to perform
 lookup operations on a single morphology base.
 */
public class Morphology$MorphoBase 
{
	Morphology$MorphoBase linkedBase;
	IMorphologyCore core;
	boolean ready;
	final Morphology morphology;

	public Morphology$MorphoBase(Morphology morphology)
	{
		this.morphology = morphology;
		
		core = (ClientState.isMorphoNativeLoaded()) ? new JNIMorphoData() : new JavaMorphoData();
	}
	
	public final MorphoState lookup(String word, Dictionary dict)
	{
		MorphoState state = null;
		// Returns null when morphology is disabled, the files are absent, there is no core, or the
		// word is null or blank.
		if (!ClientState.isMorphologyEnabled() || !ClientState.isMorphologyFilesPresent() || core == null || word == null || word.trim().length() == 0)
			return state;

		String clearWord = Utils.stripAccents(word);
		boolean containsForbiddenChars = false;
		WordForm[] forms = null;
		
 		// A word containing any separator is never passed to the core and yields null.
 		for (char ch : Morphology.separators)
		{
			if (clearWord.indexOf(ch) != -1)
			{
				containsForbiddenChars = true;
				break;
			}
		}
		if (containsForbiddenChars == false)
		{
			forms = core.getBaseForms(clearWord);
		}
		if (forms == null || forms.length == 0)
			return state;

		state = new MorphoState(clearWord, dict.getPosition(clearWord), dict.getExactIndex(clearWord) != -1);
		// flagged stays true only if every base form equals the word, ignoring case and
		// surrounding spaces.
		state.flagged = true;
		for (int wfIndex = 0; wfIndex < forms.length; wfIndex++)
		{
			boolean hintEqual = clearWord.toLowerCase().trim(). 
				compareTo(forms[wfIndex].word.toLowerCase().trim()) == 0;

			state.flagged &= hintEqual;

			// pending becomes true once any base form differs from the first one.
			state.pending |= forms[0].word.compareTo(forms[wfIndex].word) != 0;
			int index = dict.getExactIndex(forms[wfIndex].word);
			// A form is translated only if it differs from the word and has an exact entry.
			// lastIndex keeps the first such entry.
			forms[wfIndex].translate = !hintEqual && index != -1;

			if (forms[wfIndex].translate && state.lastIndex == -1)
				state.lastIndex = index;
		}
		state.forms = forms;

		return state;
	}

	public final IMorphologyCore getCore()
	{
		return core;
	}

	public final Morphology$MorphoBase getLinked()
	{
		return linkedBase;
	}

	public final boolean isUsable()
	{
		return core != null && ready;
	}
} // class MorphoBase
