/*
 * Robolectric tests of the core. They cover the launcher's search, restart and persistence on the
 * installed fixture dictionary, the input dialog's rotation layouts, History's bounds, ClientState
 * preferences, Direction parsing, and StartThread's file checks and error codes. ClientState is
 * static and shared between tests, so a test that changes its storage base sets it back to 1 at
 * the end.
 */
package com.evrivo.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.InputType;
import android.view.Surface;
import android.widget.EditText;

import com.evrivo.core.search.SearchQueryAbstract.QuickType;
import com.evrivo.core.search.WordQuery;
import com.evrivo.langenscheidt.base_527b.german_english.AppFixture;
import com.evrivo.langenscheidt.base_527b.german_english.LaunchApplication;
import com.evrivo.langenscheidt.base_527b.german_english.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    /**
     * Installs the fixture and starts the application's own launcher, and fails the test if start2
     * returns false.
     */
    private static Launcher startedLauncher() throws Exception {
        AppFixture.install();
        Launcher launcher = ((LaunchApplication) RuntimeEnvironment.getApplication()).getLauncher();
        assertTrue(launcher.start2(false, true));
        return launcher;
    }

    /**
     * A WordItem with only its word set, which is enough for History.
     */
    private static WordItem item(String word) {
        WordItem item = new WordItem();
        item.setWord(word);
        return item;
    }

    @Test
    public void runSearchWrapsPlainWordsAndPicksTheSearchByType() throws Exception {
        Launcher launcher = startedLauncher();
        Dictionary dictionary = launcher.getDictionary();
        int list = (Integer) launcher.getDictManager().getDictionaryLists().get(0);
        dictionary.selectList(list);
        int words = dictionary.wordCount();

        // A WILL_CARD query for "haus" matches one word, and the first result item is "Haus", so
        // case does not matter here.
        assertEquals(1, Launcher.runSearch(dictionary, new WordQuery("haus", QuickType.WILL_CARD, list)));
        assertEquals("Haus", dictionary.createWordItem(null, 0, false).getWord());
        dictionary.resetSearch();
        // blank input matches every word of the list
        assertEquals(words, Launcher.runSearch(dictionary, new WordQuery("  ", QuickType.WILL_CARD, list)));
        dictionary.resetSearch();
        // A VOICE query for the same word gives -1 instead of a count.
        assertEquals(-1, Launcher.runSearch(dictionary, new WordQuery("haus", QuickType.VOICE, list)));
    }

    @Test
    public void restartAfterReleaseRunsPostedWork() throws Exception {
        Launcher launcher = startedLauncher();
        // release followed by start2 must bring the loader back: the posted countDown has to run
        // within 5 seconds.
        launcher.release();
        assertTrue(launcher.start2(false, true));
        CountDownLatch ran = new CountDownLatch(1);
        launcher.runOnLoader(ran::countDown);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void inputDialogLayoutFollowsTheRotation() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogUtils.getInstance().init(activity);
        // Landscape first, then portrait, with a new dialog each time.
        for (int rotation : new int[] {Surface.ROTATION_90, Surface.ROTATION_0}) {
            Shadows.shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(rotation);
            DialogUtils.getInstance().showInputDialog();
            EditText field = (EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.editText);
            // the landscape layout has a single-line field
            assertEquals(rotation == Surface.ROTATION_90, (field.getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE) == 0);
        }
    }

    @Test
    public void historyIsBoundedNewestFirstAndTruncates() {
        // With capacity 2, adding a, b and c drops a and leaves c first, marked as from history
        // and read-only. truncate(1) then leaves b, so the newest entry is the one removed.
        History history = new History(2);
        history.add(item("a"));
        history.add(item("b"));
        history.add(item("c"));
        assertEquals(2, history.size());
        assertEquals("c", history.get(0).getWord());
        assertTrue(history.get(0).isFromHistory());
        assertTrue(history.get(0).isReadOnly());
        history.truncate(1);
        assertEquals(1, history.size());
        assertEquals("b", history.get(0).getWord());
    }

    @Test
    public void favouritesAndHistorySurviveSaveAndRestart() throws Exception {
        Launcher launcher = startedLauncher();
        Context app = RuntimeEnvironment.getApplication();
        WordItem haus = launcher.getDictionary().lookupWord("Haus", false);
        launcher.getFavorites().add(haus);
        launcher.getHistory().add(item("Hund"));
        // save writes the favourites and history. A new Launcher initialised on the same context
        // must read back the favourite with its id, and the history entry.
        launcher.save(app);

        Launcher next = new Launcher();
        next.init(app);
        assertTrue(next.start2(false, false));
        assertEquals(1, next.getFavorites().size());
        assertEquals("Haus", next.getFavorites().get(0).getWord());
        assertEquals(haus.getId(), next.getFavorites().get(0).getId());
        assertEquals("Hund", next.getHistory().get(0).getWord());
    }

    @Test
    public void clientStateSaveLoadRoundTrip() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("t", 0);
        ClientState.setStorageBase(2);
        ClientState.setStorageSound(1);
        ClientState.setStorageMorph(2);
        ClientState.setWordBase(true);
        ClientState.setSoundBase(true);
        ClientState.setMorphBase(true);
        ClientState.setSearchWord("Haus");
        ClientState.setActiveListIndex(1);
        // Saves one set of values, overwrites every asserted field, then loads; each field must
        // come back as saved.
        ClientState.savePreferences(prefs);

        ClientState.setStorageBase(1);
        ClientState.setStorageMorph(1);
        ClientState.setWordBase(false);
        ClientState.setSoundBase(false);
        ClientState.setMorphBase(false);
        ClientState.setSearchWord("");
        ClientState.setActiveListIndex(-1);
        ClientState.loadPreferences(prefs);

        assertEquals(2, ClientState.getStorageBase());
        assertEquals(2, ClientState.getStorageMorph());
        assertTrue(ClientState.isWordBase());
        assertTrue(ClientState.isSoundBase());
        assertTrue(ClientState.isMorphBase());
        assertEquals("Haus", ClientState.getSearchWord());
        assertEquals(1, ClientState.getActiveListIndex());
        ClientState.setStorageBase(1);
    }

    @Test
    public void directionParsing() {
        // The two-letter pair, the four-letter codes with or without a dash, and toString's output
        // all parse to the same direction. Reversing it gives a different direction, and an
        // unknown name gives no source language.
        Direction shortForm = new Direction("de-en");
        assertSame(Language.German, shortForm.getFrom());
        assertSame(Language.English, shortForm.getTo());
        assertEquals("de-en", shortForm.toCode());
        assertEquals(shortForm, new Direction("deDEenUS"));
        assertEquals(shortForm, new Direction("deDE-enUS"));
        assertEquals(shortForm.hashCode(), new Direction(Language.German, Language.English).hashCode());
        assertEquals(shortForm, new Direction(shortForm.toString()));
        assertFalse(shortForm.equals(new Direction("en-de")));
        assertNull(new Direction("german").getFrom());
    }

    @Test
    public void allFilesPresentChecksEveryNamedFile() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // Only a.sdc exists. With true, the names "a" and "" pass, "" and "" pass, and "a" and "b"
        // fail on the missing b. With false, "a" and "" fail.
        new File(dir, "a.sdc").createNewFile();
        assertTrue(StartThread.allFilesPresent(new String[] {"a", ""}, dir.getPath(), true));
        assertFalse(StartThread.allFilesPresent(new String[] {"a", ""}, dir.getPath(), false));
        assertFalse(StartThread.allFilesPresent(new String[] {"a", "b"}, dir.getPath(), true));
        assertTrue(StartThread.allFilesPresent(new String[] {"", ""}, dir.getPath(), true));
    }

    @Test
    public void createDictionaryWithMorphologyErrorCodes() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ClientState.setStorageBase(1);
        // The thread is created before storage is mounted, and each createDictionaryWithMorphology
        // call below checks the state at that moment.
        StartThread start = new StartThread(app);
        AppFixture.mountStorage();
        File dir = new File(StartThread.getStoragePath(app, 1));
        File dict = new File(dir, app.getString(com.evrivo.langenscheidt.base_527b.german_english.R.string.primary_dict) + ".sdc");
        dict.delete();
        // With no dictionary file in storage 1, the result is ERROR_COMMON.
        assertSame(StartThread.Error.ERROR_COMMON, start.createDictionaryWithMorphology());

        AppFixture.install();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // With the files installed but external storage removed, the result is still ERROR_COMMON.
        assertSame(StartThread.Error.ERROR_COMMON, start.createDictionaryWithMorphology());

        AppFixture.mountStorage();
        // Mounted and installed: ERROR_NO, with at least one list loaded.
        assertSame(StartThread.Error.ERROR_NO, start.createDictionaryWithMorphology());
        assertTrue(start.getDictManager().getDictionaryLists().size() > 0);

        // an unreadable dictionary file in the phone storage
        ClientState.setStorageBase(2);
        FileWriter broken = new FileWriter(new File(app.getFilesDir(), dict.getName()));
        broken.write("list|x\n");
        broken.close();
        // With storage 2 selected, the one-line file written to the files directory yields
        // ERROR_JNI.
        assertSame(StartThread.Error.ERROR_JNI, start.createDictionaryWithMorphology());
        ClientState.setStorageBase(1);
    }
}
