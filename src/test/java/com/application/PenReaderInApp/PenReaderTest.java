/*
 * Drives the handwriting panel through a Robolectric DictionaryActivity on the installed fixture
 * dictionary. The tests open the panel from the input quick-action popup, edit the search box with
 * its space and delete buttons, and recognize drawn strokes. They also check that the panel is not
 * offered for another source language. Each test calls idle after actions whose effects are posted
 * to the main looper.
 */
package com.application.PenReaderInApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrivo.core.PenreaderCallback;
import com.evrivo.langenscheidt.base_527b.german_english.AppFixture;
import com.evrivo.langenscheidt.base_527b.german_english.DictionaryActivity;
import com.evrivo.langenscheidt.base_527b.german_english.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/** The handwriting input panel on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class PenReaderTest {
	private DictionaryActivity activity;
	private EditText input;

	private void start() throws Exception {
		// setup runs create, start and resume. Idling then lets work posted during startup finish
		// before the search box is read.
		activity = Robolectric.buildActivity(DictionaryActivity.class).setup().get();
		idle();
		input = (EditText) activity.findViewById(R.id.DictionaryInput);
	}

	private static void idle() {
		// Runs the main-looper tasks that are due now, so posted UI work takes effect before the
		// next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the pen-reader entry of the input quick action; false when it is not offered. */
	private boolean clickPenreaderAction() {
		activity.findViewById(R.id.InputQuickButton).performClick();
		// The quick button opens a popup, and the popup's content is searched for the pen-reader
		// label rather than for an id.
		View entry = find(shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView(),
				activity.getString(R.string.penreader_input_text));
		if (entry == null)
			return false;
		entry.performClick();
		idle();
		return true;
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return view.isClickable() ? view : (View) view.getParent();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	private PenReaderView panel() {
		// Null when no panel was added, which the last test relies on.
		return (PenReaderView) ((ViewGroup) activity.findViewById(R.id.PenreaderContainer)).getChildAt(0);
	}

	@Test
	public void panelOpensUnderSearchBoxItsButtonsEditTheSearchAndHideClosesIt() throws Exception {
		AppFixture.install();
		start();
		assertTrue(clickPenreaderAction());
		View container = activity.findViewById(R.id.PenreaderContainer);
		PenReaderView pen = panel();
		assertEquals(View.VISIBLE, container.getVisibility());
		assertEquals(View.VISIBLE, pen.getVisibility());
		assertTrue(activity.isPenreaderEnabled());
		assertTrue(container.getTop() >= ((View) input.getParent()).getBottom());

		input.setText("Hundx");
		// With the cursor after "Hu", the space goes in at the cursor, giving "Hu ndx" with the
		// cursor moved past it to 3.
		input.setSelection(2);
		pen.space_button.performClick();
		assertEquals("Hu ndx", input.getText().toString());
		assertEquals(3, input.getSelectionStart());

		input.setText("Hundx");
		input.setSelection(5);
		long now = SystemClock.uptimeMillis();
		// A 50 ms press with the cursor at 5 deletes the one character before it, "x".
		pen.delete_symbol_button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		idle();
		pen.delete_symbol_button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals("Hund", input.getText().toString());
		// Idling lets the list follow the new text to the first match of "Hund".
		idle();
		ListView list = (ListView) activity.findViewById(R.id.DictionaryList);
		assertEquals(activity.getDictionary().findFirstMatch("Hund"), list.getSelectedItemPosition());

		pen.hide_button.performClick();
		assertEquals(View.INVISIBLE, pen.getVisibility());
		assertFalse(activity.isPenreaderEnabled());
	}

	@Test
	public void longTextTakesASpaceAndACancelledDeleteStopsRepeating() throws Exception {
		AppFixture.install();
		start();
		clickPenreaderAction();
		// With 300 'a' characters and the cursor at 299, the space still goes in at the cursor,
		// leaving one 'a' after it.
		String text = new String(new char[300]).replace('\0', 'a');
		input.setText(text);
		input.setSelection(299);
		panel().space_button.performClick();
		assertEquals(text.substring(0, 299) + " a", input.getText().toString());

		long now = SystemClock.uptimeMillis();
		panel().delete_symbol_button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		idle();
		panel().delete_symbol_button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_CANCEL, 1, 1, 0));
		// After the cancel, a second of looper time must bring no repeats. Only the space before
		// the cursor is gone, leaving 299 'a' characters and then one more.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(text.substring(0, 299) + "a", input.getText().toString());
	}

	@Test
	public void strokesAreRecognizedIntoAWordTheDictionaryContinues() throws Exception {
		AppFixture.install();
		start();
		clickPenreaderAction();
		input.setText("K");
		input.setSelection(1);
		View surface = panel().findViewById(11);
		long now = SystemClock.uptimeMillis();
		// A closed loop drawn on the panel's view with id 11, with points 10 ms apart.
		float[][] loop = {{50, 10}, {90, 50}, {50, 90}, {10, 50}, {48, 12}};
		for (int i = 0; i < loop.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == loop.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			surface.dispatchTouchEvent(MotionEvent.obtain(now, now + 10 * i, action, loop[i][0], loop[i][1], 0));
		}
		// Recognition is posted, so the text is unchanged until the looper runs.
		assertEquals("K", input.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// a loop gives 'o' before 'a'; only "Ka" begins a word (Katze)
		assertEquals("Ka", input.getText().toString());

		PenreaderCallback callback = new PenreaderCallback(activity);
		// Asks the callback directly: "Kat" has continuations and "Katq" has none.
		assertEquals(PenreaderCallback.HasWords.CONTINUATION_AND_SO_ON.getCode(), callback.hasWordsStartingWith("Kat", false));
		assertEquals(PenreaderCallback.HasWords.NO_CONTINUATION.getCode(), callback.hasWordsStartingWith("Katq", false));
	}

	@Test
	public void penreaderIsNotOfferedForAnUnsupportedSourceLanguage() throws Exception {
		File sdc = new File(AppFixture.install(), "german_english.sdc");
		String text = new String(Files.readAllBytes(sdc.toPath()), StandardCharsets.UTF_8);
		// Changes list 1's source from deDE to frFR in the fixture file before the activity loads
		// it.
		Files.write(sdc.toPath(), text.replace("list|1|deDE|enUS|sf", "list|1|frFR|enUS|sf")
				.getBytes(StandardCharsets.UTF_8));
		start();
		assertFalse(clickPenreaderAction());
		assertNull(panel());
	}
}
