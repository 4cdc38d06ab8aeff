/*
 * Wraps a native sound base behind a long handle that open sets and close clears, and passes it to
 * every binding call. The same object answers as the base's IDictionaryInfo.
 */
package com.evrivo.wrappers.sound;

import com.evrivo.core.sldPRCFile;
import com.evrivo.engine.IDictionaryInfo;
import com.evrivo.engine.sldException;
import com.evrivo.engine.sldExceptionResource;
import com.evrivo.engine.sldTranslatorListener;
import com.evrivo.sound.SoundData;
import com.evrivo.sound.jni.Native;

import java.io.FileNotFoundException;
import java.io.IOException;

/*! The sound core of the native library, through its binding. */
public class JNISoundCore implements ISoundCore, IDictionaryInfo
{
	private long handle;

	@Override
	public void open(String dictionaryPath, String name, sldTranslatorListener[] listeners, sldPRCFile file) throws sldException
	{
		handle = Native.open(dictionaryPath, name, file);
		// Zero is the binding's failure result, so open throws instead of keeping that handle.
		if (handle == 0)
			throw new sldExceptionResource("Cannot open sound base " + name);
	}

	@Override
	public int findSound(String word) throws IOException
	{
		return Native.findSound(handle, word);
	}

	@Override
	public void writeSound(int index, String path) throws sldExceptionResource, IOException
	{
		// The binding reports a sound it could not write with false, which becomes
		// sldExceptionResource.
		if (!Native.writeSound(handle, index, path))
			throw new sldExceptionResource("No sound " + index);
	}

	@Override
	public void writeWordSound(String word, String path) throws IOException
	{
		int index = findSound(word);
		// An index of -1 means the word has no sound. Both that case and a failed write become
		// FileNotFoundException, so a caller sees one error for either.
		if (index == -1 || !Native.writeSound(handle, index, path))
			throw new FileNotFoundException("No sound for " + word);
	}

	@Override
	public SoundData getSoundData(int index) throws sldExceptionResource, IOException
	{
		// Only the binding's frequency for this index goes into SoundData.
		return new SoundData(Native.getFrequency(handle, index));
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
		// Zeroing the handle makes a repeated close do nothing.
		if (handle != 0)
			Native.close(handle);
		handle = 0;
	}
}
