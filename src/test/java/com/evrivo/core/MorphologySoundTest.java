/*
 * Drives morphology lookups and sound playback through a running app on the sample bases. start
 * installs the data, optionally deletes both sound bases, builds DictionaryActivity and drains the
 * main looper so that the launcher is ready. dictionary() then reads the launcher's dictionary.
 * Some tests open Morphology or Sound directly on the same storage folder. Tests that wait for
 * work off the main thread poll up to 100 times with 50 ms sleeps and a looper drain, which is
 * about five seconds.
 */
package com.evrivo.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.evrivo.engine.IDictionaryInfo;
import com.evrivo.engine.sldException;
import com.evrivo.engine.sldExceptionResource;
import com.evrivo.langenscheidt.base_527b.german_english.AppFixture;
import com.evrivo.langenscheidt.base_527b.german_english.DictionaryActivity;
import com.evrivo.langenscheidt.base_527b.german_english.LaunchApplication;
import com.evrivo.langenscheidt.base_527b.german_english.R;
import com.evrivo.langenscheidt.base_527b.german_english.TranslateActivity;
import com.evrivo.morphology.WordForm;
import com.evrivo.wrappers.morphology.IMorphologyCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

/** Morphology and pronunciation through the app's Java cores and the sample bases. */
@RunWith(RobolectricTestRunner.class)
public class MorphologySoundTest {

	private DictionaryActivity start(boolean withSound) throws Exception {
		File dir = AppFixture.install();
		if (!withSound) {
			// Deleting after install, and before the activity starts, makes the app start with no
			// sound base at all.
			new File(dir, "sound_de.prc").delete();
			new File(dir, "sound_en.prc").delete();
		}
		DictionaryActivity activity = Robolectric.buildActivity(DictionaryActivity.class).setup().get();
		// Runs the work the start posted to the main thread, so callers see a loaded list.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static Dictionary dictionary() {
		return ((LaunchApplication) RuntimeEnvironment.getApplication()).getLauncher().getDictionary();
	}

	@Test
	public void inflectedWordsLeadToTheirBaseEntries() throws Exception {
		start(false);
		Dictionary dictionary = dictionary();
		// The true flag lets a failed direct lookup fall back to morphology, which maps each
		// inflected form to its base entry.
		assertEquals("Haus", dictionary.lookupWord("Häuser", true).getWord());
		assertEquals("gehen", dictionary.lookupWord("ging", true).getWord());
		assertEquals("groß", dictionary.lookupWord("größer", true).getWord());
		// the English list takes its forms from the linked base
		dictionary.selectList(1);
		assertEquals("child", dictionary.lookupWord("children", true).getWord());
	}

	@Test
	public void wordWithSeparatorIsNotPassedToTheCore() throws Exception {
		start(false);
		Morphology morphology = new Morphology(RuntimeEnvironment.getApplication(),
				StartThread.getStoragePath(RuntimeEnvironment.getApplication(), 1));
		Morphology.MorphoBase base = morphology.getBase();
		// The real core is kept and wrapped: the wrapper records every word sent to getBaseForms
		// and passes all calls on unchanged.
		final IMorphologyCore core = base.core;
		final List<String> asked = new ArrayList<String>();
		base.core = new IMorphologyCore() {
			public void open(String path, String name, sldPRCFile file) throws sldException {
				core.open(path, name, file);
			}
			public WordForm[] getBaseForms(String word) {
				asked.add(word);
				return core.getBaseForms(word);
			}
			public IDictionaryInfo getDictionaryInfo() {
				return core.getDictionaryInfo();
			}
			public void close() throws sldExceptionResource {
				core.close();
			}
		};
		MorphoState state = base.lookup("Kindern", dictionary());
		assertEquals("Kind", state.forms[0].word);
		// The base form found through the core is marked for translation.
		assertTrue(state.forms[0].translate);
		// Words containing a hyphen or a comma give null, and the check on asked shows they never
		// reached the core; only "Kindern" did.
		assertNull(base.lookup("Kindern-Haus", dictionary()));
		assertNull(base.lookup("Kinder,", dictionary()));
		assertEquals(List.of("Kindern"), asked);
	}

	@Test
	public void playingAWordWritesItsWavToTheCacheAndHandsItToThePlayer() throws Exception {
		final List<Integer> written = new ArrayList<Integer>();
		// Records the byte length of every buffer the app writes to an AudioTrack, so the test can
		// see what reached the player.
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> written.add(data.length));
		DictionaryActivity activity = start(true);
		((android.widget.EditText) activity.findViewById(R.id.DictionaryInput)).setText("Haus");
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) activity.findViewById(R.id.DictionaryList);
		// getChildAt counts only the visible rows, so the selected position is made relative to
		// the first visible one.
		View row = list.getChildAt(list.getSelectedItemPosition() - list.getFirstVisiblePosition());
		assertEquals("Haus", ((android.widget.TextView) row.findViewById(R.id.ItemLabel)).getText().toString());
		row.findViewById(R.id.ItemSound).performClick();
		// a row's sound is the sound of its place in the list
		File wav = new File(activity.getCacheDir(), "soundCache/sound_de_" + dictionary().findFirstMatch("Haus") + ".wav");
		for (int i = 0; i < 100 && written.isEmpty(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(wav.exists());
		// 200 ms of 16-bit samples at 8000 Hz after the 44-byte header
		assertEquals(44 + 3200, wav.length());
		// One write of all 3200 sample bytes: the 44-byte header goes to the file but not to the
		// player.
		assertEquals(List.of(3200), written);
	}

	@Test
	public void soundCacheKeepsTenFiles() throws Exception {
		start(true);
		Sound sound = new Sound(RuntimeEnvironment.getApplication(),
				StartThread.getStoragePath(RuntimeEnvironment.getApplication(), 1));
		// recentFiles is static and would otherwise carry entries over from earlier tests into the
		// ten-file limit.
		Sound.recentFiles.clear();
		List<File> files = new ArrayList<File>();
		for (int i : new int[] {0, 4, 6, 8, 10, 13, 14, 15, 23})
			files.add(sound.getBase().getSoundFileByIndex(i));
		// Nine files from the primary base plus two from the linked base make eleven. With a limit
		// of ten, the first one (index 0) is the one removed, while the newest stays.
		files.add(sound.getBase().getLinkedBase().getSoundFileByIndex(0));
		files.add(sound.getBase().getLinkedBase().getSoundFile("Hóuse"));
		assertFalse(files.get(0).exists());
		assertEquals(10, new File(sound.cachePath).listFiles().length);
		assertTrue(files.get(10).exists());
		// A word with no sound gives -1 from findSound.
		assertEquals(-1, sound.getBase().getCore().findSound("Auto"));
	}

	@Test
	public void aFailedSoundBaseOrFileGivesNoSound() throws Exception {
		File dir = AppFixture.install();
		Launcher launcher = ((LaunchApplication) RuntimeEnvironment.getApplication()).getLauncher();
		// The launcher is started without an activity, so the test touches only the sound layer.
		assertTrue(launcher.start2(false, true));
		// a missing sound file reads as nothing and is not created
		File missing = new File(dir, "none.wav");
		assertNull(dictionary().readSoundData(0, missing));
		assertFalse(missing.exists());
		// a broken primary base leaves the linked base opened
		new FileWriter(new File(dir, "sound_de.prc")).close();
		Sound sound = new Sound(RuntimeEnvironment.getApplication(), dir.getPath());
		assertFalse(sound.getBase().isAvailable());
		assertTrue(sound.getBase().getLinkedBase().getSoundFileByIndex(0).exists());
	}

	@Test
	public void withoutSoundBaseTheRowShowsItsWord() throws Exception {
		DictionaryActivity activity = start(false);
		// With both sound files deleted there is no sound base, and the row's icon is hidden.
		assertNull(dictionary().getSoundBase());
		ListView list = (ListView) activity.findViewById(R.id.DictionaryList);
		View icon = list.getChildAt(0).findViewById(R.id.ItemSound);
		assertEquals(View.GONE, icon.getVisibility());
		// Even so, a click on the hidden icon leads to the translation of row 0, "Apfel"; the loop
		// polls for that started activity.
		icon.performClick();
		Intent next = null;
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(activity).getNextStartedActivity();
		}
		assertEquals(TranslateActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Apfel", ((WordItem) next.getSerializableExtra("item")).getWord());
	}
}
