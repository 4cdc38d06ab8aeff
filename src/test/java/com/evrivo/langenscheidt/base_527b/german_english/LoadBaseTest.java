/*
 * Runs LoadBase against a local SimpleWebServer serving stubs/data on the port from download_url.
 * setUp resets the ClientState flags and empties the storage folder, so every test starts with no
 * components. chooseDownload and download step through the panels to the connection dialog, then
 * poll until the activity finishes or records an error. Other tests cover the copy-by-hand
 * instructions, formatSize and the back paths between panels.
 */
package com.evrivo.langenscheidt.base_527b.german_english;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evrivo.core.ClientState;
import com.evrivo.core.StartThread;

import fi.iki.elonen.SimpleWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** Downloading the dictionary components from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoadBaseTest {

	/**
	 * Only tests that need the network start it; tearDown stops it so that the next test can bind
	 * the same port.
	 */
	private SimpleWebServer server;

	@Before
	public void setUp() {
		AppFixture.mountStorage();
		ClientState.setWordBase(false);
		ClientState.setSoundBase(false);
		ClientState.setMorphBase(false);
		// listFiles gives null while the folder doesn't exist yet.
		File[] old = new File(StartThread.getStoragePath(RuntimeEnvironment.getApplication(), 1)).listFiles();
		for (File file : old == null ? new File[0] : old)
			file.delete();
	}

	@After
	public void tearDown() {
		if (server != null)
			server.stop();
	}

	/** The stand-in server on the port of the download_url setting, serving stubs/data. */
	private void startServer() throws Exception {
		String url = RuntimeEnvironment.getApplication().getString(R.string.download_url);
		server = new SimpleWebServer("127.0.0.1", Uri.parse(url).getPort(), new File("stubs/data"), true);
		server.start();
	}

	/** Chooses "download" and shows the size panel. */
	private static LoadBase chooseDownload(LoadBase load) {
		load.findViewById(R.id.load_first_button).performClick();
		return load;
	}

	/** Downloads into phone storage: confirms the connection and waits for the end. */
	private static void download(LoadBase load) throws Exception {
		// Download mode and phone storage must be the defaults, or this helper would take a
		// different path.
		assertEquals(View.VISIBLE, load.findViewById(R.id.load_size_panel).getVisibility());
		assertTrue(((RadioButton) load.findViewById(R.id.load_phone_radio)).isChecked());
		load.findViewById(R.id.load_download_button).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Up to 1500 polls of 20 ms, about thirty seconds; the loop stops on finish or as soon as
		// errorMessage is set.
		for (int i = 0; i < 1500 && !load.isFinishing() && load.errorMessage == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	@Test
	public void phoneStorageDownloadsComponentsAndAppOpensOnDictionary() throws Exception {
		startServer();
		DictionaryActivity main = Robolectric.buildActivity(DictionaryActivity.class).setup().get();
		// With no data, the main screen starts LoadBase for a result; its intent is reused to
		// build LoadBase and later to return the result.
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(LoadBase.class.getName(), intent.getComponent().getClassName());
		LoadBase load = chooseDownload(Robolectric.buildActivity(LoadBase.class, intent).setup().get());

		download(load);

		// The error message doubles as the failure text, so a failed download shows its reason.
		assertTrue(load.errorMessage, load.isFinishing());
		// Result code 3 is the same code DictionaryActivityTest returns to the main screen to
		// retry its start.
		assertEquals(3, shadowOf(load).getResultCode());
		File dir = new File(StartThread.getStoragePath(load, 1));
		String dict = load.getString(R.string.primary_dict) + ".sdc";
		assertArrayEquals(Files.readAllBytes(new File("stubs/data", dict).toPath()),
				Files.readAllBytes(new File(dir, dict).toPath()));
		assertTrue(new File(dir, load.getString(R.string.sound_name) + ".prc").exists());
		assertTrue(new File(dir, load.getString(R.string.morph_name) + ".prc").exists());

		shadowOf(main).receiveResult(intent, 3, new Intent());
		shadowOf(Looper.getMainLooper()).idle();
		AdapterView<?> list = (AdapterView<?>) main.findViewById(R.id.DictionaryList);
		assertTrue(list.getAdapter().getCount() > 0);
	}

	@Test
	public void serverDownShowsErrorAndLeavesNoFile() throws Exception {
		File dir = new File(StartThread.getStoragePath(RuntimeEnvironment.getApplication(), 1));
		// LoadBase is built here without the main screen, so initLibraryState is called first. No
		// server runs, so the download must fail.
		new StartThread(RuntimeEnvironment.getApplication()).initLibraryState();
		LoadBase load = chooseDownload(Robolectric.buildActivity(LoadBase.class).setup().get());
		((CheckBox) load.findViewById(R.id.load_second_check)).setChecked(false);

		download(load);

		assertFalse(load.isFinishing());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(load.errorMessage.startsWith("Download failed"));
		// A failed download leaves no partial file; list gives null if the folder is missing.
		String[] left = dir.list();
		assertEquals(0, left == null ? 0 : left.length);
		assertFalse(StartThread.allFilesPresent(load.firstFiles, dir.getPath(), true));

		// OK leads back to the size panel for another try.
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, load.findViewById(R.id.load_progress_panel).getVisibility());
		assertEquals(View.VISIBLE, load.findViewById(R.id.load_size_panel).getVisibility());

		// the next try loads the module left out of the first
		((CheckBox) load.findViewById(R.id.load_second_check)).setChecked(true);
		// Without clearing it, the old error would end the polling loop at once.
		load.errorMessage = null;
		startServer();
		download(load);
		assertTrue(new File(dir, load.getString(R.string.sound_name) + ".prc").exists());
	}

	@Test
	public void uncheckedModuleIsLeftOut() throws Exception {
		startServer();
		new StartThread(RuntimeEnvironment.getApplication()).initLibraryState();
		LoadBase load = chooseDownload(Robolectric.buildActivity(LoadBase.class).setup().get());
		TextView sizes = (TextView) load.findViewById(R.id.load_size_text);
		String all = sizes.getText().toString();

		((CheckBox) load.findViewById(R.id.load_second_check)).setChecked(false);
		// The size text must change when a module is unchecked; with the sound module left out,
		// only the morphology base arrives and the ClientState flags follow.
		assertNotEquals(all, sizes.getText().toString());
		download(load);

		assertEquals(3, shadowOf(load).getResultCode());
		File dir = new File(StartThread.getStoragePath(load, 1));
		assertTrue(new File(dir, load.getString(R.string.morph_name) + ".prc").exists());
		assertFalse(new File(dir, load.getString(R.string.sound_name) + ".prc").exists());
		assertTrue(ClientState.isMorphBase());
		assertFalse(ClientState.isSoundBase());
	}

	@Test
	public void copyInstructionsNameTheFilesTheAppReads() throws Exception {
		DictionaryActivity main = Robolectric.buildActivity(DictionaryActivity.class).setup().get();
		LoadBase load = Robolectric.buildActivity(LoadBase.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
		((RadioButton) load.findViewById(R.id.load_mode_copy)).setChecked(true);
		load.findViewById(R.id.load_first_button).performClick();
		load.findViewById(R.id.load_second_button).performClick();
		load.findViewById(R.id.load_second_button).performClick();
		String paths = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_info_topic)).getText().toString();

		// with the sample data in the folder the app reads, each named file (/sdcard: external storage) is there
		AppFixture.install();
		int named = 0;
		for (String line : paths.split("\n"))
			if (line.startsWith("/sdcard/")) {
				// Dropping the 8 characters of "/sdcard/" maps each listed path onto Robolectric's
				// external storage folder; five such lines are expected.
				assertTrue(line, new File(Environment.getExternalStorageDirectory(), line.substring(8)).exists());
				named++;
			}
		assertEquals(5, named);
	}

	@Test
	public void formatSize() {
		assertEquals("512.0 b", LoadBase.formatSize(512));
		// 1536 bytes is 1.5 × 1024, so it shows in Kb; each result keeps one decimal and a unit
		// suffix.
		assertEquals("1.5 Kb", LoadBase.formatSize(1536));
		assertEquals("2.2 Mb", LoadBase.formatSize(2.25 * 1024 * 1024));
	}

	private static void back(LoadBase load) {
		// Back goes through onKeyDown, the same path as the hardware key.
		load.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private static int visibility(LoadBase load, int id) {
		return load.findViewById(id).getVisibility();
	}

	@Test
	public void backFromEachPanel() {
		LoadBase load = Robolectric.buildActivity(LoadBase.class).setup().get();
		TextView status = (TextView) load.findViewById(R.id.load_status_text);

		// Copying the files by hand: the file list, the copy hint, the missing-files dialog.
		((RadioButton) load.findViewById(R.id.load_mode_copy)).setChecked(true);
		load.findViewById(R.id.load_first_button).performClick();
		assertEquals(View.VISIBLE, visibility(load, R.id.load_status_panel));
		assertEquals(load.confirmMessage, status.getText().toString());
		back(load);
		assertEquals(View.VISIBLE, visibility(load, R.id.load_selection_panel));
		assertEquals(View.GONE, visibility(load, R.id.load_status_panel));

		load.findViewById(R.id.load_first_button).performClick();
		load.findViewById(R.id.load_second_button).performClick();
		String hint = status.getText().toString();
		assertTrue(hint.contains(load.getString(R.string.evrivo_brand_name)));
		back(load);
		assertEquals(load.confirmMessage, status.getText().toString());

		load.findViewById(R.id.load_second_button).performClick();
		load.findViewById(R.id.load_second_button).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(load.isFinishing());
		// The status is cleared so that the next assertion shows back from the dialog really
		// rewrites the copy hint.
		status.setText("");
		back(load);
		assertEquals(hint, status.getText().toString());

		// The status and size panels' back buttons, then back from the first panel leaves with result 2.
		load.findViewById(R.id.load_third_button).performClick();
		load.findViewById(R.id.load_third_button).performClick();
		assertEquals(View.VISIBLE, visibility(load, R.id.load_selection_panel));
		((RadioButton) load.findViewById(R.id.load_mode_download)).setChecked(true);
		load.findViewById(R.id.load_first_button).performClick();
		assertEquals(View.VISIBLE, visibility(load, R.id.load_size_panel));
		load.findViewById(R.id.load_fourth_button).performClick();
		assertEquals(View.GONE, visibility(load, R.id.load_size_panel));
		assertEquals(View.VISIBLE, visibility(load, R.id.load_selection_panel));
		// Back on the selection panel finishes the activity with result code 2.
		back(load);
		assertTrue(load.errorMessage, load.isFinishing());
		assertEquals(2, shadowOf(load).getResultCode());
	}
}
