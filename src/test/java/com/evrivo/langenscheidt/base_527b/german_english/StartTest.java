/*
 * Starts the app through its launch intent, prints the visible text of the main screen to standard
 * output and checks the first four rows of the word list. print walks the view tree depth first
 * and skips views that are not visible together with their whole subtree. Text inside the
 * DictionaryList subtree is collected as rows.
 */
package com.evrivo.langenscheidt.base_527b.german_english;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The start (README): runs the launcher activity with the stand-ins installed and prints what the main screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherShowsFirstWordsOfSampleDictionary() throws Exception {
		AppFixture.install();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The package's launch intent must resolve to DictionaryActivity, the same activity the
		// test then builds from it.
		assertEquals(DictionaryActivity.class.getName(), intent.getComponent().getClassName());
		DictionaryActivity activity = Robolectric.buildActivity(DictionaryActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		List<String> rows = new ArrayList<String>();
		StringBuilder screen = new StringBuilder("Main screen: ").append(activity.getTitle()).append('\n');
		print(activity.getWindow().getDecorView(), screen, rows, false);
		System.out.print(screen);

		// "Arm" and "arm" are separate rows, capitalised first, between "Apfel" and "Auto".
		assertEquals(List.of("Apfel", "Arm", "arm", "Auto"), rows.subList(0, 4));
	}

	/** Appends the shown text of every visible view; texts inside the word list are rows. */
	private static void print(View view, StringBuilder out, List<String> rows, boolean inList) {
		// Visibility is checked before recursing, so a GONE or INVISIBLE container hides all of
		// its children from the output and the rows.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Empty text views are skipped. An EditText is kept even when empty, so the search field
		// still shows as "[input]".
		if (view instanceof TextView && (((TextView) view).length() > 0 || view instanceof EditText)) {
			String text = ((TextView) view).getText().toString();
			out.append(inList ? "  | " : view instanceof EditText ? "[input] " : "").append(text).append('\n');
			if (inList)
				rows.add(text);
		}
		if (view instanceof ViewGroup) {
			// Once the walk enters the view with id DictionaryList, the flag stays true for every
			// descendant, however deeply the rows are nested.
			boolean list = inList || view.getId() == R.id.DictionaryList;
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), out, rows, list);
		}
	}
}
