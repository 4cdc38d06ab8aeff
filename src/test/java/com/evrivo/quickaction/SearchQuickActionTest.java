/*
 * Starts the dictionary's main screen with the fixture installed and drives its two quick-action
 * buttons. It opens their popups, counts the rows, checks where a popup and its arrow are placed,
 * and clicks a search-mode row through its word dialog to the search activity it starts. start
 * must run before open, because open finds the button in that activity and takes the latest popup
 * Robolectric recorded for the application.
 */
package com.evrivo.quickaction;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.evrivo.core.search.SearchQueryAbstract.QuickType;
import com.evrivo.langenscheidt.base_527b.german_english.AppFixture;
import com.evrivo.langenscheidt.base_527b.german_english.DictionaryActivity;
import com.evrivo.langenscheidt.base_527b.german_english.R;
import com.evrivo.langenscheidt.base_527b.german_english.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The quick-action popups of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SearchQuickActionTest {

	private DictionaryActivity start() throws Exception {
		AppFixture.install();
		DictionaryActivity activity = Robolectric.buildActivity(DictionaryActivity.class).setup().get();
		// Runs the main looper's pending tasks so work posted during setup is done before any
		// button is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Opens the button's popup; returns its row container (child 0 is the header). */
	private ViewGroup open(DictionaryActivity activity, int button) {
		activity.findViewById(button).performClick();
		// The latest popup window is the button's own only if performClick shows it before
		// returning.
		PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
		return (ViewGroup) popup.getContentView().findViewById(R.id.itemContainer);
	}

	@Test
	public void popupListsAvailableTypesAndButtonHidesWithoutAny() throws Exception {
		DictionaryActivity activity = start();
		// Each count includes the header at child 0, so 1 + 5 means five listed search modes.
		assertEquals(1 + 5, open(activity, R.id.SearchQuickButton).getChildCount());
		// voice and camera search offer the market, the pen reader takes German
		assertEquals(1 + 3, open(activity, R.id.InputQuickButton).getChildCount());

		ImageButton button = new ImageButton(activity);
		// This container returns ALL_INPUT and adds no items in setupItems, so the action has
		// nothing to list. setupButton(false) is then expected to hide the button with GONE.
		new SearchQuickAction(activity, button, new QuickItemsContainer(activity, new QuickType[] {QuickType.VOICE}) {
			public QuickType getQuickType() { return QuickType.ALL_INPUT; }
			public void setupItems() { }
		}).setupButton(false);
		assertEquals(View.GONE, button.getVisibility());
	}

	@Test
	public void popupIsCentredBelowTheButtonWithTheTopArrowOnIt() throws Exception {
		DictionaryActivity activity = start();
		View button = activity.findViewById(R.id.InputQuickButton);
		ViewGroup rows = open(activity, R.id.InputQuickButton);
		WindowManager.LayoutParams placed = (WindowManager.LayoutParams) rows.getRootView().getLayoutParams();
		int x = placed.x;
		// Measuring with no constraint gives the rows' natural width, from which the expected x is
		// derived. For example, a 480 px display and 300 px rows give (480 - 300) / 2 = 90.
		rows.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		assertEquals((activity.getWindowManager().getDefaultDisplay().getWidth() - rows.getMeasuredWidth()) / 2, x);
		int[] location = new int[2];
		button.getLocationOnScreen(location);
		// The popup's top is the button's bottom edge: its screen y plus its height.
		assertEquals(location[1] + button.getHeight(), placed.y);

		View arrow = rows.getRootView().findViewById(R.id.arrowUp);
		assertEquals(View.VISIBLE, arrow.getVisibility());
		assertEquals(View.INVISIBLE, rows.getRootView().findViewById(R.id.arrowDown).getVisibility());
		// The arrow's left margin puts its middle under the button's middle, measured from the
		// popup's left edge. For example, a button at x 200 and 40 wide, a popup at x 90 and an
		// arrow 20 wide give 200 + 20 - 90 - 10 = 120.
		assertEquals(location[0] + button.getWidth() / 2 - x - arrow.getMeasuredWidth() / 2,
				((ViewGroup.MarginLayoutParams) arrow.getLayoutParams()).leftMargin);
	}

	@Test
	public void searchModeItemAsksForTheWordAndOpensSearchWithItsType() throws Exception {
		DictionaryActivity activity = start();
		ViewGroup rows = open(activity, R.id.SearchQuickButton);
		// Child 2 is the second mode row after the header; the click goes to its
		// listItemContainer.
		rows.getChildAt(2).findViewById(R.id.listItemContainer).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.SearchDialogInput)).setText("h*s");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets the work started by the positive button run before the started intent is
		// read.
		shadowOf(Looper.getMainLooper()).idle();

		ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(SearchActivity.class.getName(), search.intent.getComponent().getClassName());
		assertEquals(205, search.requestCode);
		assertEquals("WILL_CARD", search.intent.getStringExtra("type"));
		assertEquals("h*s", search.intent.getStringExtra("word"));
	}
}
