/*
 * Opens up to two morphology bases, a primary and a linked one that point to each other, and looks
 * words up in them to get their base forms. The Context constructor reads both base names from
 * resources and opens each core, marking a base ready only when its open succeeded; the path-only
 * constructor makes a single unopened base. lookup returns a MorphoState whose forms are marked
 * for translation when they differ from the word and occur in the dictionary.
 */
package com.evrivo.core;

import android.content.Context;

import com.evrivo.engine.sldException;
import com.evrivo.engine.sldExceptionResource;
import com.evrivo.langenscheidt.base_527b.german_english.R;
import com.evrivo.morphology.WordForm;
import com.evrivo.wrappers.morphology.IMorphologyCore;
import com.evrivo.wrappers.morphology.JNIMorphoData;
import com.evrivo.wrappers.morphology.JavaMorphoData;

/*! This class provides access to actual morphology base cores.
 */
public class Morphology {
	/**
	 * A word containing any of these characters gets no base-form lookup, so lookup returns null
	 * for it.
	 */
	final static char[] separators = {' ', '-', '.', '\\', '|','/','[',']',';',':',','};
	private String primaryName;
	private String secondaryName;
	private String dictionaryPath;

	private MorphoBase base;

	public Morphology(Context context, String dictionaryPath) 
	{
		this(dictionaryPath);
		
		primaryName = context.getString(R.string.morph_name);
		secondaryName = context.getString(R.string.linked_morph_name);

		MorphoBase linkedBase = new MorphoBase(this);
		base.linkedBase = linkedBase;
		base.ready = false;
		// An empty resource name means this base is not configured; its core is set to null, so
		// isUsable is false and lookup returns null.
		if (primaryName.compareTo("") != 0) 
		{
			try 
			{
				base.core.open(dictionaryPath, primaryName, new sldPRCFile());
				// Reached only when open did not throw; a failed open leaves ready false but keeps
				// the core object.
				base.ready = true;
			}
			catch (sldException ex)
			{
				ex.printStackTrace();
			}
		}
		else
		{
			base.core = null;
		}
		
		// Open linked base
		linkedBase.linkedBase = base;
		linkedBase.ready = false;
		if (secondaryName.compareTo("") != 0)
		{
			try
			{
				linkedBase.core.open(dictionaryPath, secondaryName, new sldPRCFile());
				linkedBase.ready = true;
			}
			catch (sldException ex)
			{
				ex.printStackTrace();
			}
		}
		else
		{
			linkedBase.core = null;
		}
	}

	public Morphology(String dictionaryPath) 
	{
		this.dictionaryPath = dictionaryPath;
		base = new MorphoBase(this);
	}

	public final void releaseCores()
	{
		if (!ClientState.isMorphologyFilesPresent())
			return;

		if (base.core != null)
		{
			try
			{
				base.core.close();
			}
			catch (sldExceptionResource ex)
			{
				ex.printStackTrace();
			}
		}

		if (base.linkedBase != null && base.linkedBase.core != null)
		{
			try
			{
				base.linkedBase.core.close();
			}
			catch (sldExceptionResource ex)
			{
				ex.printStackTrace();
			}
		}
	}
	
	public final MorphoBase getBase() {
		return base;
	}

	/*! A class which encapsulates an instance of a core. It's able to perform
	 lookup operations on a single morphology base.
	 */
	public static class MorphoBase 
	{
		MorphoBase linkedBase;
		IMorphologyCore core;
		boolean ready;
		final Morphology morphology;

		public MorphoBase(Morphology morphology)
		{
			this.morphology = morphology;
		
			core = (ClientState.isMorphoNativeLoaded()) ? new JNIMorphoData() : new JavaMorphoData();
		}
	
		public final MorphoState lookup(String word, Dictionary dict)
		{
			MorphoState state = null;
			// null means no morphology result: disabled, files missing, no core, or a null or
			// blank word; ready is not checked here.
			if (!ClientState.isMorphologyEnabled() || !ClientState.isMorphologyFilesPresent() || core == null || word == null || word.trim().length() == 0)
				return state;

			String clearWord = Utils.stripAccents(word);
			boolean containsForbiddenChars = false;
			WordForm[] forms = null;
		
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

			state = new MorphoState(clearWord, dict.getPosition(clearWord), dict.findFirstMatch(clearWord) != -1);
			// flagged starts true and stays true only if every form equals the word, ignoring case
			// and outer spaces.
			state.flagged = true;
			for (int wfIndex = 0; wfIndex < forms.length; wfIndex++)
			{
				boolean hintEqual = clearWord.toLowerCase().trim(). 
					compareTo(forms[wfIndex].word.toLowerCase().trim()) == 0;

				state.flagged &= hintEqual;

				// Example: for the word went with forms go and went, flagged ends false, pending
				// becomes true because went differs from the first form go, and only go is marked
				// for translation, if the dictionary finds it.
				state.pending |= forms[0].word.compareTo(forms[wfIndex].word) != 0;
				int index = dict.findFirstMatch(forms[wfIndex].word);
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

		public final MorphoBase getLinked()
		{
			return linkedBase;
		}

		public final boolean isUsable()
		{
			return core != null && ready;
		}
	} // class MorphoBase
}
