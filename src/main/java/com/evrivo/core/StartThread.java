package com.evrivo.core;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.evrivo.langenscheidt.base_527b.german_english.R;
import com.evrivo.morphology.jni.Native;
import com.evrivo.wrappers.engine.IEngine;
import com.evrivo.wrappers.engine.JNIEngine;

import java.io.File;

/*! This class is responsible for creating the DictManager with its engines, morphology and sound.
 Library and file states are recorded in ClientState class.
 */
public class StartThread {

	/*! Result of the create-dictionary methods: no error, files missing or storage unavailable,
	 or an engine failure. */
	public enum Error {
		ERROR_NO, ERROR_COMMON, ERROR_JNI
	}

	private DictManager dictManager;
	/**
	 * Index 0 is the primary name and index 1 the linked name. An empty string means not
	 * configured.
	 */
	private String[] dictFileNames = new String[2];
	private String[] soundFileNames = new String[2];
	private String[] morphoFileNames = new String[2];
	private String dictName;
	public Context context;

	/**
	 * The order matters, because the constructor loads each entry by its index: morphology, sound,
	 * engine, then the last.
	 */
	private static String[] nativeLibraries = {
		"libslovoed-morpho-jni.so",
		"libslovoed-sound-jni.so",
		"libnative_engine.so",
		"libsvgandroid.so"
	};

	/*! Constructor
	 \param context A context of parental activity would be necessary to create all components
	 */
	public StartThread(Context context) {
		this.context = context;

		dictFileNames[0] = this.context.getString(R.string.primary_dict);
		dictFileNames[1] = this.context.getString(R.string.linked_dict);
		soundFileNames[0] = this.context.getString(R.string.sound_name);
		soundFileNames[1] = this.context.getString(R.string.linked_sound_name);
		morphoFileNames[0] = this.context.getString(R.string.morph_name);
		morphoFileNames[1] = this.context.getString(R.string.linked_morph_name);
		dictName = this.context.getString(R.string.primary_dict);

		try {
			// A load failure only records the flag. MorphoBase then builds JavaMorphoData instead
			// of JNIMorphoData.
			Native.loadLibrary("/data/data/" + this.context.getPackageName() + "/lib/" + nativeLibraries[0]);
			ClientState.setMorphoNativeLoaded(true);
		}
		catch (UnsatisfiedLinkError e) {
			ClientState.setMorphoNativeLoaded(false);
		}

		try {
			// Likewise, a failure here makes SoundBase choose JavaSoundCore.
			com.evrivo.sound.jni.Native.loadLibrary("/data/data/" + this.context.getPackageName() + "/lib/" + nativeLibraries[1]);
			ClientState.setSoundNativeLoaded(true);
		}
		catch (UnsatisfiedLinkError e) {
			ClientState.setSoundNativeLoaded(false);
		}

		try {
			com.evrivo.jni.engine.Native.loadLibrary("/data/data/" + context.getPackageName() + "/lib/" + nativeLibraries[2]);
		}
		catch (UnsatisfiedLinkError e) {
			// A failed engine load is only logged, and construction continues.
			Log.e("Load engine:", "failed");
		}

		String libPath = "/data/data/" + this.context.getPackageName() + "/lib/" + nativeLibraries[3];
		// Unlike the loads above, this one has no catch, so a failure propagates out of the
		// constructor.
		System.load(libPath);
	}

	/*! getStoragePath() method determines the path to directory where files are stored.
	 Used to determine SDCard as well as application directory.
	 \param context Activity's Context
	 \param place Transport sign, may be 1 for external storage, 2 for internal
	 \return Path to directory where files are available
	 */
	public static String getStoragePath(Context context, int place) {
		String path = null;
		// Any place other than 1 or 2 yields null. For place 1, a slash is added before
		// files_location when the directory lacks one.
		switch (place) {
			case 1: {
				path = Environment.getExternalStorageDirectory().getAbsolutePath();
				if (!path.endsWith("/"))
					path += "/";
				path += context.getString(R.string.files_location);
				break;
			}
			case 2: {
				path = context.getFilesDir().getAbsolutePath();
				break;
			}
		}

		return path;
	}

	/*! loadEngine() method opens related engine with SLD files.
	 \param engine Engine object to be subject of manipulation
	 \param dictName A base name of the dictionary (no extensions!)
	 \return True if sld files are found and loaded
	 */
	private boolean loadEngine(IEngine engine, String dictName) {
		boolean engineLoaded = false;

		if (checkDictFiles()) {
			// Passes the chosen dictionary storage and the internal files directory.
			engine.open(getStoragePath(context, ClientState.getStorageBase()), dictName, getStoragePath(context, 2));
			engineLoaded = true;
		}

		return engineLoaded;
	}

	/*! allFilesPresent() method checks whether all files in filenames are in directory path.
	 \param filenames Array of names to be examined
	 \param path Directory where to find names listed in filenames
	 \param dict If true, all the names should be check with ".sdc" extension, if false, then with ".prc"
	 \return True if all the files exist
	 */
	public static boolean allFilesPresent(String[] filenames, String path, boolean dict) {
		StringBuilder fileName = null;
		File file = null;

		for (String name : filenames) {
			// Empty names are skipped, so an all-empty array counts as present. For example,
			// {"en",""} with path "/x" and dict true checks only "/x/en.sdc".
			if (name.compareTo("") != 0) {
				fileName = new StringBuilder(path);
				fileName.append("/");
				fileName.append(name);
				fileName.append(dict ? ".sdc" : ".prc");

				file = new File(fileName.toString());
				if (!file.exists())
					return false;
			}
		}
		return true;
	}

	/*! isStorageUnavailable() method checks whether external storage can be used as a storage place to
	 resources. Is used only when selected storage is SDCard.
	 \return True if selected storage is unavailable
	 */
	private static boolean isStorageUnavailable() {
		// Only external storage, place 1, is checked. A read-only mount counts as available.
		if (ClientState.getStorageBase() == 1) {
			String state = Environment.getExternalStorageState();
			return !(state.equals(Environment.MEDIA_MOUNTED) || state.equals(Environment.MEDIA_MOUNTED_READ_ONLY));
		}

		return false;
	}

	/*! checkDictFiles() method checks whether all dictionary files exist in the chosen path.
	 \return True if all files are present
	 */
	private boolean checkDictFiles() {
		ClientState.setDictFilesPresent(allFilesPresent(dictFileNames, getStoragePath(context, ClientState.getStorageBase()), true));
		return ClientState.isDictFilesPresent();
	}

	/*! checkMorphoFiles() method checks whether all morphology files mentioned in configuration exist in the chosen path.
	 \return True if all files are present
	 */
	private boolean checkMorphoFiles() {
		if (ClientState.isMorphologyEnabled()) {
			ClientState.setMorphologyFilesPresent(allFilesPresent(morphoFileNames, getStoragePath(context, ClientState.getStorageMorph()), false));
			return ClientState.isMorphologyFilesPresent();
		}

		// When morphology is disabled, this returns false without updating the present flag.
		return false;
	}

	/*! checkSoundFiles() method records whether all sound files mentioned in configuration exist in the chosen path.
	 */
	private void checkSoundFiles() {
		if (ClientState.isSoundEnabled()) {

			ClientState.setSoundFilesPresent(allFilesPresent(soundFileNames, getStoragePath(context, ClientState.getStorageSound()), false));
		}
	}

	/*! initLibraryState() method records which optional components are configured and
	 checks which of the configured files are present.
	 */
	public final void initLibraryState() {
		// A component is enabled if either its primary or its linked name is set.
		if (soundFileNames[0].compareTo("") == 0 && soundFileNames[1].compareTo("") == 0)
			ClientState.setSoundEnabled(false);
		else
			ClientState.setSoundEnabled(true);

		if (morphoFileNames[0].compareTo("") == 0 && morphoFileNames[1].compareTo("") == 0)
			ClientState.setMorphologyEnabled(false);
		else
			ClientState.setMorphologyEnabled(true);

		// Must follow the enabled flags above, because the morphology and sound checks read them.
		checkDictFiles();
		checkMorphoFiles();
		checkSoundFiles();
	}

	/*! createDictionary() method tries to create a Dictionary instance from SLD files given in configuration
	 The method also tries to get all files for dictionary loaded.
	 
	 It's a responsibility of the user to check Error returned. If it was ERROR_NO, then the dictionary object
	 was successfully created and may be saved.
	 
	 A previously created DictManager is released before the new one is created.
	 \return Creation result code
	 */
	public final Error createDictionary() {
		initLibraryState();
		JNIEngine primaryEngine = new JNIEngine();

		// Runs after initLibraryState, so the flags are recorded even when storage is unavailable.
		if (isStorageUnavailable())
			return Error.ERROR_COMMON;

		try {
			if (!loadEngine(primaryEngine, dictName))
				return Error.ERROR_COMMON;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return Error.ERROR_JNI;
		}

		// The old manager is released only after the new engine has loaded. Any earlier failure
		// leaves it in place.
		if (dictManager != null)
			dictManager.release();

		dictManager = new DictManager(primaryEngine, null, null, null, context);
		return Error.ERROR_NO;
	}

	/*! createDictionaryWithMorphology() method tries to create a Dictionary instance with morphology support from SLD files
	 given in configuration. The method also tries to get all files for dictionary loaded.

	 It's a responsibility of the user to check Error returned. If it was ERROR_NO, then the dictionary object
	 was successfully created and may be saved.

	 A previously created DictManager is released before the new one is created.
	 \return Creation result code
	 */
	public final Error createDictionaryWithMorphology() {
		initLibraryState();
		JNIEngine primaryEngine = new JNIEngine();
		JNIEngine extraEngine = new JNIEngine();
		Morphology morphology = null;
		Sound sound = null;

		if (isStorageUnavailable())
			return Error.ERROR_COMMON;

		try {
			if (!loadEngine(primaryEngine, dictName))
				return Error.ERROR_COMMON;

			// Open a second engine on the same dictionary
			loadEngine(extraEngine, dictName);

			String morphoPath = getStoragePath(context, ClientState.getStorageMorph());
			// If morphology is enabled but its files are missing, a Morphology with no opened
			// cores is still created. It has no linked base, and isUsable is false.
			if (checkMorphoFiles())
				morphology = new Morphology(context, morphoPath);
			else if (ClientState.isMorphologyEnabled())
				morphology = new Morphology(morphoPath);

			// Sound is created only if its files are present. Any exception, such as a failed cache
			// directory, gives ERROR_JNI.
			checkSoundFiles();
			String soundPath = getStoragePath(context, ClientState.getStorageSound());
			if (ClientState.isSoundFilesPresent())
				sound = new Sound(context, soundPath);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			primaryEngine.close();
			extraEngine.close();
			if (morphology != null)
				morphology.releaseCores();
			return Error.ERROR_JNI;
		}

		if (dictManager != null)
			dictManager.release();

		dictManager = new DictManager(primaryEngine, extraEngine, morphology, sound, context);
		return Error.ERROR_NO;
	}

	/*! \return A dictionary manager created by last call of one of the create-dictionary methods
	 */
	public final DictManager getDictManager() {
		return dictManager;
	}
}
