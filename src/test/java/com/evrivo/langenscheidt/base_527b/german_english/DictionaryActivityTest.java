/*
 * Drives DictionaryActivity: the first start with and without data, typing in the search box, row
 * clicks, the direction button, history mode, the options menu, and the keyboard setting. Each
 * test installs the sample data first, except the one that checks the request for LoadBase. The
 * static helpers start and row are package-visible so other tests here can build the screen and
 * read list labels the same way.
 */
package com.evrivo.langenscheidt.base_527b.german_english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.evrivo.core.WordItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;

/** The start and the main screen: word list, search box, row click, direction switch. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryActivityTest {

	static DictionaryActivity start() {
		// setup runs the activity through to the resumed state; idling the main looper then
		// finishes the start work the activity posted.
		DictionaryActivity activity = Robolectric.buildActivity(DictionaryActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	static String row(DictionaryActivity activity, int position) {
		// Builds the row view fresh from the adapter, with no recycled view, so the label can be
		// read at any position, even one not on screen.
		View view = activity.getAdapter().getView(position, null, activity.listView);
		return ((TextView) view.findViewById(R.id.ItemLabel)).getText().toString();
	}

	@Test
	public void withoutFilesLoadBaseOpensAndItsResultRetriesTheStart() throws Exception {
		AppFixture.mountStorage();
		DictionaryActivity activity = start();
		ShadowActivity.IntentForResult load = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(LoadBase.class.getName(), load.intent.getComponent().getClassName());
		// With storage mounted but empty, the activity asks for LoadBase with request code 10.
		// Returning result code 3 after installing the files retries the start, and the list then
		// opens on "Apfel".
		assertEquals(10, load.requestCode);

		AppFixture.install();
		shadowOf(activity).receiveResult(load.intent, 3, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Apfel", row(activity, 0));
	}

	@Test
	public void typingMovesTheListToTheWord() throws Exception {
		AppFixture.install();
		DictionaryActivity activity = start();
		activity.searchInput.setText("Hau");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Haus", row(activity, activity.selectedIndex));
		// The selected index the activity keeps and the ListView's selection must agree.
		assertEquals(activity.selectedIndex, activity.listView.getSelectedItemPosition());

		// a word that is not in the list keeps the list at the last word found
		activity.searchInput.setText("Hauxyz");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Haus", row(activity, activity.selectedIndex));
		assertEquals(activity.selectedIndex, activity.listView.getSelectedItemPosition());
	}

	@Test
	public void clickOnRowOpensItsTranslation() throws Exception {
		AppFixture.install();
		DictionaryActivity activity = start();
		// Position 3 is the fourth row, "Auto"; the translation screen receives its WordItem under
		// the "item" extra.
		shadowOf(activity.listView).performItemClick(3);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(TranslateActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("Auto", ((WordItem) intent.getSerializableExtra("item")).getWord());
	}

	@Test
	public void directionSwitchShowsTheOtherListAndBack() throws Exception {
		AppFixture.install();
		DictionaryActivity activity = start();
		TextView direction = (TextView) activity.findViewById(R.id.DirectionButton);
		String first = direction.getText().toString();
		direction.performClick();
		assertEquals("apple", row(activity, 0));
		// Each click switches the list and its label; a second click returns to the German list,
		// which starts with "Apfel".
		assertTrue(!first.equals(direction.getText().toString()));
		direction.performClick();
		assertEquals("Apfel", row(activity, 0));
	}

	@Test
	public void historyModeListsLookedUpWordsUntilAnotherWordIsTyped() throws Exception {
		AppFixture.install();
		DictionaryActivity activity = start();
		// The history button shows only the added entry. Typing then switches back to the full
		// list and selects the typed word.
		activity.launcher.getHistory().add(activity.listSource.createWordItem("Hund", -1, false));
		activity.findViewById(R.id.HistoryButton).performClick();
		assertEquals(1, activity.getAdapter().getCount());
		assertEquals("Hund", row(activity, 0));

		activity.searchInput.setText("Katze");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Katze", row(activity, activity.selectedIndex));
	}

	@Test
	public void optionsMenuOpensSettingsAndEachCatalogList() throws Exception {
		AppFixture.install();
		DictionaryActivity activity = start();
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		// The menu has four items: item 2 opens the catalog list with listId 2 and its title, and
		// item 0 opens the settings screen, named by its class name string.
		assertEquals(4, menu.size());
		MenuItem catalog = menu.getItem(2);
		assertEquals("Sprachführer", catalog.getTitle().toString());
		activity.onOptionsItemSelected(catalog);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(CatalogActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, intent.getIntExtra("listId", -1));
		assertEquals("Sprachführer", intent.getStringExtra("title"));

		activity.onOptionsItemSelected(menu.getItem(0));
		assertEquals("com.evrivo.settings.PreferenceBaseActivity",
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void keyboardSwitchOpensTheKeyboardWhenTheScreenComesToTheFront() throws Exception {
		AppFixture.install();
		ActivityController<DictionaryActivity> main = Robolectric.buildActivity(DictionaryActivity.class);
		InputMethodManager keyboard = (InputMethodManager) main.get().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The setting is written before setup, so the first focus already reads false and the
		// keyboard stays hidden.
		PreferenceManager.getDefaultSharedPreferences(main.get()).edit().putBoolean("key_keyboard", false).commit();
		main.setup().windowFocusChanged(true);
		assertFalse(shadowOf(keyboard).isSoftInputVisible());

		PreferenceManager.getDefaultSharedPreferences(main.get()).edit().remove("key_keyboard").commit();
		// Removing the key makes the default apply, and after pause, resume and focus the keyboard
		// shows, so the default must mean "open".
		main.windowFocusChanged(false).pause().resume().windowFocusChanged(true);
		assertTrue(shadowOf(keyboard).isSoftInputVisible());
	}
}
