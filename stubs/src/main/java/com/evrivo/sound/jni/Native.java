package com.evrivo.sound.jni;

import com.evrivo.core.sldPRCFile;

/*! Stand-in for the binding of the native sound library, which this build does not have.
 * loadLibrary loads the library file named by its path with System.load, which fails with
 * UnsatisfiedLinkError wherever the file is absent, so the app uses its own Java core
 * (JavaSoundCore). The native methods are the calls JNISoundCore makes on the library.
 */
public final class Native
{
	private Native()
	{
	}

	public static void loadLibrary(String path)
	{
		System.load(path);
	}

	public static native long open(String dictionaryPath, String name, sldPRCFile file);

	public static native int findSound(long handle, String word);

	public static native boolean writeSound(long handle, int index, String path);

	public static native int getFrequency(long handle, int index);

	public static native String getText(long handle, int language, int variant);

	public static native int getLanguageCode(long handle);

	public static native int getNumberOfWords(long handle);

	public static native void close(long handle);
}
