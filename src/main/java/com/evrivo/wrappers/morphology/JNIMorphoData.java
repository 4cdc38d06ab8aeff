/*
 * Wraps a native morphology base behind a long handle that open sets and close clears. Every query
 * passes that handle to the binding, and the same object serves as the base's IDictionaryInfo.
 */
package com.evrivo.wrappers.morphology;

import com.evrivo.core.sldPRCFile;
import com.evrivo.engine.IDictionaryInfo;
import com.evrivo.engine.sldException;
import com.evrivo.engine.sldExceptionResource;
import com.evrivo.morphology.WordForm;
import com.evrivo.morphology.jni.Native;

/*! The morphology core of the native library, through its binding. */
public class JNIMorphoData implements IMorphologyCore, IDictionaryInfo
{
	private long handle;

	@Override
	public void open(String dictionaryPath, String name, sldPRCFile file) throws sldException
	{
		handle = Native.open(dictionaryPath, name, file);
		// Zero is how the binding reports failure, so open throws rather than leave later calls
		// with that handle.
		if (handle == 0)
			throw new sldExceptionResource("Cannot open morphology base " + name);
	}

	@Override
	public WordForm[] getBaseForms(String word)
	{
		String[] words = Native.getBaseForms(handle, word);
		// When the binding has no forms, the result is null, not an empty array, just as in
		// JavaMorphoData.
		if (words == null)
			return null;
		WordForm[] forms = new WordForm[words.length];
		for (int i = 0; i < words.length; i++)
			forms[i] = new WordForm(words[i]);
		return forms;
	}

	@Override
	public IDictionaryInfo getDictionaryInfo()
	{
		return this;
	}

	@Override
	public String getText(int language, int variant)
	{
		return Native.getText(handle, language, variant);
	}

	@Override
	public int getLanguageCode()
	{
		return Native.getLanguageCode(handle);
	}

	@Override
	public int getNumberOfWords()
	{
		return Native.getNumberOfWords(handle);
	}

	@Override
	public void close() throws sldExceptionResource
	{
		// Resetting the handle to zero makes a second close skip the native call.
		if (handle != 0)
			Native.close(handle);
		handle = 0;
	}
}
