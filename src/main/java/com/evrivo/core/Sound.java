package com.evrivo.core;

import android.content.Context;

import com.evrivo.engine.sldExceptionResource;
import com.evrivo.engine.sldTranslatorListener;
import com.evrivo.sound.AccentRemover;

import java.io.File;
import java.util.ArrayList;

public class Sound
{
	private Sound$SoundBase base;

	private String primaryDataPath;	
	private String secondaryDataPath;
	private String soundName;
	/**
	 * Shared by every Sound and SoundBase. Lists the most recently used cache files, capped in
	 * SoundBase.
	 */
	static ArrayList recentFiles = new ArrayList<File>();
	private static File cacheDirectory;
	String cachePath;

	public Sound(Context context, String soundName) throws Exception
	{
		this.soundName = soundName;
		AccentRemover remover = new AccentRemover();
		primaryDataPath = context.getString(R.string.sound_name);
		secondaryDataPath = context.getString(R.string.linked_sound_name);

		base = new Sound$SoundBase(this, remover);
		// The second base becomes the linked base and opens secondaryDataPath. Only this call
		// passes opened as true.
		base.open(this.soundName, primaryDataPath, secondaryDataPath, new Sound$SoundBase(this, remover), (sldTranslatorListener[]) null, true);

		// Create cache dir if necessary
		cachePath = context.getCacheDir().getAbsolutePath() + "/soundCache";
		// cacheDirectory is static, so the last Sound constructed decides which directory
		// clearCache empties.
		cacheDirectory = new File(cachePath);
		if (!cacheDirectory.exists())
		{
			// Fails with a bare Exception after the cores are already open.
			if (!cacheDirectory.mkdirs())
				throw new Exception();
		}
	}

	public final Sound$SoundBase getBase()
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
		// Never null after construction, because open always sets linkedBase.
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
}
