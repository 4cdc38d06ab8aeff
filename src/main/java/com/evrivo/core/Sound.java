/*
 * Opens a primary and a linked sound base from resource names and serves their sounds as WAV files
 * in a soundCache directory under the app cache. Each SoundBase has its core write a file only
 * when it is missing, by text or by word index, then records it in a static list shared by all
 * bases, deleting the oldest file once the list passes ten. clearCache deletes every cached file
 * and closes both cores; the constructor throws when the cache directory cannot be made.
 */
package com.evrivo.core;

import android.content.Context;

import com.evrivo.engine.sldException;
import com.evrivo.engine.sldExceptionResource;
import com.evrivo.engine.sldTranslatorListener;
import com.evrivo.langenscheidt.base_527b.german_english.R;
import com.evrivo.sound.AccentRemover;
import com.evrivo.sound.SoundData;
import com.evrivo.wrappers.sound.ISoundCore;
import com.evrivo.wrappers.sound.JNISoundCore;
import com.evrivo.wrappers.sound.JavaSoundCore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class Sound
{
	private SoundBase base;

	private String primaryName;	
	private String secondaryName;
	private String soundPath;
	/**
	 * Shared by every SoundBase and every Sound instance, with the newest files at the end.
	 */
	static ArrayList recentFiles = new ArrayList<File>();
	private static File cacheDirectory;
	String cachePath;

	public Sound(Context context, String soundPath) throws Exception
	{
		this.soundPath = soundPath;
		AccentRemover remover = new AccentRemover();
		primaryName = context.getString(R.string.sound_name);
		secondaryName = context.getString(R.string.linked_sound_name);

		base = new SoundBase(this, remover);
		// The second base becomes the linked base and opens secondaryName. Only this call
		// passes openLinked as true.
		base.open(this.soundPath, primaryName, secondaryName, new SoundBase(this, remover), null, true);

		// Create cache dir if necessary
		cachePath = context.getCacheDir().getAbsolutePath() + "/soundCache";
		// The directory is created before any sound file is asked for, since the getters write
		// straight into cachePath.
		cacheDirectory = new File(cachePath);
		if (!cacheDirectory.exists())
		{
			if (!cacheDirectory.mkdirs())
				throw new Exception();
		}
	}

	public final SoundBase getBase()
	{
		return base;
	}

	public final void clearCache()
	{
		// Clear cache dir
		File[] cachedFiles = cacheDirectory.listFiles();
		if (cachedFiles != null)
		{
			for (File cachedFile : cachedFiles)
				cachedFile.delete();
		}
		recentFiles.clear();

		// Close the cores
		if (base.getCore() != null)
		{
			try
			{
				base.getCore().close();
			}
			catch (sldExceptionResource ex)
			{
				ex.printStackTrace();
			}
		}
		// After the constructor the primary base always has a linked base, so only its core needs
		// checking.
		if (base.getLinkedBase().getCore() != null)
		{
			try
			{
				base.getLinkedBase().getCore().close();
			}
			catch (sldExceptionResource ex)
			{
				ex.printStackTrace();
			}
		}
	}

	public static class SoundBase
	{
	  private SoundBase linkedBase;
	  private ISoundCore core;
	  private String name;
	  private AccentRemover accentRemover;
	  final Sound sound;

	  public SoundBase(Sound sound, AccentRemover accentRemover)
	  {
	    this.sound = sound;

	    this.core = (ClientState.isSoundNativeLoaded()? new JNISoundCore(): new JavaSoundCore());

	    this.accentRemover = accentRemover;
	  }

	  /**
	   * name names this base's data and linkedName the linked base's data. With openLinked true, the
	   * linked base is opened once, with openLinked false, which stops the recursion.
	   */
	  final void open(String dictPath, String name, String linkedName, SoundBase linkInstance, sldTranslatorListener[] listener, boolean openLinked)
	  {
	    try {
	      this.name = name;
	      this.linkedBase = linkInstance;

	      // An empty name or a failed open leaves core null, which isAvailable reports as false.
	      if (name.compareTo("") != 0)
	        this.core.open(dictPath, name, listener, new sldPRCFile());
	      else
	        this.core = null;
	    }
	    catch (sldException ex) {
	      this.core = null;
	      ex.printStackTrace();
	    }

	    // The linked base gets no link of its own
	    if (openLinked)
	      this.linkedBase.open(dictPath, linkedName, "", this, listener, false);
	  }

	  private File fileForIndex(int index)
	  {
	    // Index files carry the base name, so bases with different names keep separate files for
	    // the same index.
	    return new File(this.sound.cachePath + "/" + this.name + "_" + index + ".wav");
	  }

	  public final synchronized File getSoundFile(String text)
	    throws IOException
	  {
	   // Files for text are named from the Base64 of the text's bytes in the default charset, so
	   // the same text always maps to the same cached file.
	   File soundFile = new File(this.sound.cachePath + "/" + this.name + "_" + Base64.encode(text.getBytes()) + ".wav");
	    if (!soundFile.exists()) {
	      this.core.writeWordSound(text, soundFile.getAbsolutePath());
	    }

	    try
	    {
	      // Waits in 50 ms steps until the core's file appears; an interrupt ends the wait early
	      // and the file is returned as it is.
	      while (!soundFile.exists()) {
	        Thread.sleep(50L);
	      }
	    }
	    catch (InterruptedException ignored) {
	    }
	    if (!Sound.recentFiles.contains(soundFile)) {
	      Sound.recentFiles.add(soundFile);

	      // Example: adding the eleventh file deletes the oldest one from disk and from the list;
	      // if that delete fails the list keeps eleven entries, and the next new file tries the
	      // oldest again.
	      if (Sound.recentFiles.size() > 10) {
	        File firstFile = (File)Sound.recentFiles.get(0);
	        if (firstFile.delete()) {
	          Sound.recentFiles.remove(0);
	        }
	      }
	    }

	    return soundFile;
	  }

	  public final boolean isAvailable()
	  {
	    return this.core != null;
	  }

	  public final synchronized boolean hasSoundFile(int wordIndex)
	  {
	    File f = fileForIndex(wordIndex);

	    return f.exists();
	  }

	  public final ISoundCore getCore()
	  {
	    return this.core;
	  }

	  public final synchronized File getSoundFileByIndex(int wordIndex)
	    throws sldExceptionResource, IOException
	  {
	    // Same caching and waiting as getSoundFile, but the core writes the sound for the word
	    // index.
	    File soundFile = fileForIndex(wordIndex);

	    if (!soundFile.exists()) {
	      this.core.writeSound(wordIndex, soundFile.getAbsolutePath());
	    }

	    try
	    {
	      while (!soundFile.exists()) {
	        Thread.sleep(50L);
	      }
	    }
	    catch (InterruptedException ignored) {
	    }
	    if (!Sound.recentFiles.contains(soundFile)) {
	      Sound.recentFiles.add(soundFile);

	      if (Sound.recentFiles.size() > 10) {
	        File firstFile = (File)Sound.recentFiles.get(0);
	        if (firstFile.delete()) {
	          Sound.recentFiles.remove(0);
	        }
	      }
	    }

	    return soundFile;
	  }

	  public final SoundBase getLinkedBase()
	  {
	    return this.linkedBase;
	  }

	  public final SoundData getSoundData(int wordNumber)
	    throws sldExceptionResource, IOException
	  {
	    return this.core.getSoundData(wordNumber);
	  }
	}
}
