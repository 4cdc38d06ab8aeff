/*
 * Declares a sound core's lifecycle: open a base, look a word up to get its sound index, write a
 * sound to a WAV path by index or by word, read its sound data, then close. In both JNISoundCore
 * and JavaSoundCore, findSound returns -1 for a word without a sound.
 */
package com.evrivo.wrappers.sound;

import com.evrivo.core.sldPRCFile;
import com.evrivo.engine.IDictionaryInfo;
import com.evrivo.engine.sldException;
import com.evrivo.engine.sldExceptionResource;
import com.evrivo.engine.sldTranslatorListener;
import com.evrivo.sound.SoundData;

import java.io.IOException;

/*! A sound core: finds a word's sound in one sound base and writes it as a WAV file. */
public interface ISoundCore
{
	void open(String dictionaryPath, String name, sldTranslatorListener[] listeners, sldPRCFile file) throws sldException;

	int findSound(String word) throws IOException;

	void writeSound(int index, String path) throws sldExceptionResource, IOException;

	void writeWordSound(String word, String path) throws IOException;

	SoundData getSoundData(int index) throws sldExceptionResource, IOException;

	IDictionaryInfo getDictionaryInfo();

	void close() throws sldExceptionResource;
}
