/*
 * Provides, inside Robolectric, the storage the app expects: mountStorage marks external storage
 * as mounted, and install also fills the place-1 folder with the sample files and returns that
 * folder. Tests that expect the app to find no files call only mountStorage.
 */
package com.evrivo.langenscheidt.base_527b.german_english;

import android.os.Environment;

import com.evrivo.core.StartThread;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Sets up in Robolectric what the platform would provide. libsvgandroid.so, which StartThread loads
 * when LaunchApplication starts, is installed by the build (pom.xml, install-native-lib).
 */
public final class AppFixture {
	private AppFixture() {
	}

	/** Mounts external storage, so that the app finds no dictionary files there. */
	public static void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Mounts external storage and copies every file of stubs/data into the folder the app reads (place 1); returns it. */
	public static File install() throws IOException {
		mountStorage();
		// The same StartThread path the tests later check for downloaded or deleted files.
		File dir = new File(StartThread.getStoragePath(RuntimeEnvironment.getApplication(), 1));
		dir.mkdirs();
		// The stubs.data property can point elsewhere. A missing folder makes listFiles return
		// null, which is treated as empty, so install then copies nothing instead of failing.
		File[] files = new File(System.getProperty("stubs.data", "stubs/data")).listFiles();
		for (File file : files == null ? new File[0] : files) {
			// Subfolders are skipped. REPLACE_EXISTING lets install run again over files that a
			// test emptied or deleted.
			if (file.isFile())
				Files.copy(file.toPath(), new File(dir, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return dir;
	}
}
