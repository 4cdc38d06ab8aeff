/*
 * Exercises the phrasebook catalog, the clipboard check at start, the about page, the info list
 * and the help screen. Before each test the AsyncTask executor is replaced by a direct runner, so
 * background bodies run inline on the calling thread. The fixture is then installed and a main
 * activity is built and idled. open builds any activity from an intent and drains the looper. rows
 * renders each adapter row to read its label. copy places text on the system clipboard before a
 * new DictionaryActivity is built, because the main screen acts on the clipboard when it starts.
 * tap sends one touch down and up.
 */
package com.evrivo.langenscheidt.base_527b.german_english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.evrivo.core.ClientState;
import com.evrivo.core.WordItem;
import com.evrivo.wrappers.engine.JNIEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** Phrasebook, clipboard, about, info and help screens. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	DictionaryActivity main;

	@Before
	public void startApp() throws Exception {
		// This must be set before any activity starts. Otherwise AsyncTask work would run on
		// background threads and its results might not be posted by the time the looper is idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		AppFixture.install();
		main = Robolectric.buildActivity(DictionaryActivity.class).setup().get();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		// Passing a null convertView inflates a fresh row for every position, so each label
		// reflects that position alone.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.ItemLabel)).getText().toString());
		return rows;
	}

	@Test
	public void phrasebookOpensAFolderAndGoesBackUp() {
		JNIEngine engine = main.launcher.getDictManager().getDictEngine();
		int listId = 0;
		// The ids are scanned from 0 upward, and the first list the engine reports as a catalog is
		// used as the phrasebook.
		while (engine.getListInfo(listId).getType() != JNIEngine.eWordListType.eWordListType_Catalog)
			listId++;
		CatalogActivity catalog = open(CatalogActivity.class, new Intent(RuntimeEnvironment.getApplication(), CatalogActivity.class)
				.putExtra("listId", listId).putExtra("title", "Phrasebook"));
		assertEquals(List.of("Begrüßung", "Reise", "Hilfe!"), rows(catalog.wordList));

		// Position 1 is the folder "Reise". Clicking it replaces the rows with the folder's
		// children and puts the folder name in wordView.
		shadowOf(catalog.wordList).performItemClick(1);
		assertEquals(List.of("Wo ist der Bahnhof?", "Hotel"), rows(catalog.wordList));
		assertEquals("Reise", ((TextView) catalog.findViewById(R.id.wordView)).getText().toString());

		// Inside a folder, Back goes up to the parent level instead of finishing the activity.
		catalog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(List.of("Begrüßung", "Reise", "Hilfe!"), rows(catalog.wordList));

		// an entry opens its translation
		shadowOf(catalog.wordList).performItemClick(2);
		// Position 2, "Hilfe!", is an entry rather than a folder. It starts TranslateActivity for
		// a result with request code 201 and passes the WordItem as the "item" extra.
		ShadowActivity.IntentForResult next = shadowOf(catalog).getNextStartedActivityForResult();
		assertEquals(TranslateActivity.class.getName(), next.intent.getComponent().getClassName());
		assertEquals(201, next.requestCode);
		assertEquals("Hilfe!", ((WordItem) next.intent.getSerializableExtra("item")).getWord());

		// back at the top leaves the screen
		catalog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(catalog.isFinishing());
	}

	static void copy(String text) {
		((android.content.ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
				.setPrimaryClip(ClipData.newPlainText("text", text));
	}

	static void tap(android.view.View view) {
		long t = SystemClock.uptimeMillis();
		// A down at time t and an up at t+10 at the same point (1,1) form a single tap on the
		// view.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	@Test
	public void severalCopiedWordsOpenTheClipboardScreenWithKnownWordsLinked() {
		copy("Der Hund und die Katze");
		// The activity is not kept here, so the started intent is read from the application
		// shadow, which records activities started by any component.
		Robolectric.buildActivity(DictionaryActivity.class).setup();
		idle();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ClipboardActivity.class.getName(), intent.getComponent().getClassName());

		ClipboardActivity clipboard = open(ClipboardActivity.class, intent);
		assertEquals("Der Hund und die Katze", clipboard.textView.getText().toString());
		Spanned text = (Spanned) clipboard.textView.getText();
		List<String> links = new ArrayList<String>();
		// Each link is recorded as URL@start. In "Der Hund und die Katze", "Hund" starts at index
		// 4 and "Katze" at 17. "Der", "und" and "die" get no span, so only words the dictionary
		// knows are linked.
		for (ClipboardUrlSpan span : text.getSpans(0, text.length(), ClipboardUrlSpan.class))
			links.add(span.getURL() + "@" + text.getSpanStart(span));
		assertEquals(List.of("Hund@4", "Katze@17"), links);

		// a tap on a link selects the word; a tap on the selected word opens its translation
		text.getSpans(17, 18, ClipboardUrlSpan.class)[0].onClick(clipboard.textView);
		assertEquals("Katze", ((TextView) clipboard.gestureView).getText().toString());
		// A tap on the gestureView that holds the selection starts TranslateActivity for the
		// selected word.
		tap(clipboard.gestureView);
		Intent translate = shadowOf(clipboard).getNextStartedActivity();
		assertEquals(TranslateActivity.class.getName(), translate.getComponent().getClassName());
		assertEquals("Katze", ((WordItem) translate.getSerializableExtra("item")).getWord());

		// a touch on the text drops the selection
		tap(clipboard.textView);
		// A touch on the text itself clears selectedUrl back to null.
		assertEquals(null, clipboard.selectedUrl);
	}

	@Test
	public void oneCopiedWordOpensItsTranslationAndAnUnknownOneBecomesTheSearchWord() {
		copy("Hund");
		// A single copied word the dictionary knows skips the clipboard screen and opens its
		// translation at once.
		DictionaryActivity second = Robolectric.buildActivity(DictionaryActivity.class).setup().get();
		Intent intent = shadowOf(second).getNextStartedActivity();
		assertEquals(TranslateActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("Hund", ((WordItem) intent.getSerializableExtra("item")).getWord());

		copy("Xylofon");
		second = Robolectric.buildActivity(DictionaryActivity.class).setup().get();
		// An unknown single word starts no activity. It becomes the search word in ClientState
		// instead.
		assertEquals(null, shadowOf(second).getNextStartedActivity());
		assertEquals("Xylofon", ClientState.getSearchWord());
	}

	@Test
	public void aboutPageNamesDictionaryVersionAndCopyStatus() {
		AboutActivity about = open(AboutActivity.class, new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class));
		// The page is the HTML from the last loadDataWithBaseURL call. It must name the
		// dictionary, its version and the unregistered copy status.
		String page = shadowOf(about.webView).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("Sample German-English Dictionary"));
		assertTrue(page, page.contains("1.0"));
		assertTrue(page, page.contains(about.getString(R.string.about_copy_status_missing)));
	}

	@Test
	public void infoListOpensAboutAndAnInfoPage() {
		InfoMainActivity info = open(InfoMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), InfoMainActivity.class));
		ListView list = info.listView;
		// The list has four rows, and the fourth one, at index 3, is labelled "Hinweise".
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("Hinweise", list.getAdapter().getItem(3).toString());

		shadowOf(list).performItemClick(0);
		assertEquals(AboutActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());

		// Row 3 opens the info page as an additional translation: the "additional" extra is true,
		// and the item has id 1 in the first additional info list.
		shadowOf(list).performItemClick(3);
		Intent page = shadowOf(info).getNextStartedActivity();
		assertEquals(TranslateActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getBooleanExtra("additional", false));
		WordItem item = (WordItem) page.getSerializableExtra("item");
		assertEquals(1, item.getId());
		assertEquals(main.launcher.getDictManager().getAdditionalInfoLists().get(0), Integer.valueOf(item.getListIndex()));
	}

	@Test
	public void helpShowsTheTextOfItsType() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class).putExtra("type", "VOICE");
		HelpActivity help = open(HelpActivity.class, intent);
		assertEquals(help.getString(R.string.help_voice), ((TextView) help.findViewById(R.id.help_text)).getText().toString());

		// putExtra on the same intent replaces "type". An unrecognised value falls back to the
		// general help text.
		help = open(HelpActivity.class, intent.putExtra("type", "UNKNOWN"));
		assertEquals(help.getString(R.string.help_general), ((TextView) help.findViewById(R.id.help_text)).getText().toString());
	}
}
