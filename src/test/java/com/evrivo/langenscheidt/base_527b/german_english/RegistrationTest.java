/*
 * Checks that a demo-locked entry stays locked until the registered flag is set, and that the
 * registration and buy links lead where they should. AppFixture.install runs before each test, and
 * the static registered flag in ClientState is cleared after each one, so no test inherits
 * another's registration. start builds the main activity. translation builds a TranslateActivity
 * for one item and polls until its web view has received a page. Tests then read that page's HTML
 * and send link URLs through the page's WebViewClient, as a tap on the page would.
 */
package com.evrivo.langenscheidt.base_527b.german_english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.evrivo.core.ClientState;
import com.evrivo.core.WordItem;
import com.evrivo.settings.PreferenceBaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

/** Registration and buy page: the licence check stays in force. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
	DictionaryActivity main;

	@Before
	public void startApp() throws Exception {
		AppFixture.install();
	}

	@After
	public void unregister() {
		// The flag lives in ClientState and not in any activity, so without this reset the test
		// that sets it to true would unlock the entry for whichever test runs after it.
		ClientState.setRegistered(false);
	}

	void start() {
		main = Robolectric.buildActivity(DictionaryActivity.class).setup().get();
		// Draining the main looper runs the work the activity posted during setup, so
		// main.launcher and its dictionary are ready before a test uses them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the entry's translation screen and waits until its first page has loaded. */
	static TranslateActivity translation(WordItem item) throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TranslateActivity.class).putExtra("item", item);
		TranslateActivity activity = Robolectric.buildActivity(TranslateActivity.class, intent).setup().get();
		// Up to 500 rounds of running queued main-looper tasks and sleeping 10 ms, about five
		// seconds. The loop stops as soon as a page has been loaded. If none arrives it simply
		// ends, and html then returns null to the caller.
		for (int i = 0; i < 500 && html(activity) == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		WebView page = (WebView) activity.pageHolder.getView();
		// The shadow web view never finishes a load by itself, so onPageFinished is called by hand
		// to let the activity's client react as it would after a real load.
		shadowOf(page).getWebViewClient().onPageFinished(page, "fake:/translation");
		return activity;
	}

	static String html(TranslateActivity activity) {
		// Only the most recent loadDataWithBaseURL call counts. The result is null until the
		// activity has loaded anything.
		ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) activity.pageHolder.getView()).getLastLoadDataWithBaseURL();
		return page == null ? null : page.data;
	}

	static String translate(WordItem item) throws InterruptedException {
		return html(translation(item));
	}

	static boolean click(TranslateActivity activity, String url) {
		WebView page = (WebView) activity.pageHolder.getView();
		// Returns the client's answer. True means the activity handled the URL itself instead of
		// letting the web view navigate to it.
		return shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
	}

	@Test
	public void demoClosedEntryShowsTheRegistrationPageWhoseLinksOpenTheDialogAndTheBrowser() throws Exception {
		start();
		TranslateActivity translate = translation(main.launcher.getDictionary().lookupWord("Schule", true));
		String page = html(translate);
		String buy = main.getString(R.string.buy_url);
		// A locked entry gets the registration link and the buy link in place of its translation,
		// so the English word must not appear.
		assertTrue(page, page.contains("href=\"http://Registration/\""));
		assertTrue(page, page.contains("href=\"" + buy + "\""));
		assertFalse(page, page.contains("school"));

		assertTrue(click(translate, buy));
		// Handling the buy link starts an ACTION_VIEW intent whose data is exactly the buy_url
		// resource.
		Intent browser = shadowOf(translate).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(buy, browser.getDataString());

		// The registration pseudo-URL opens the serial input dialog, which is shown and contains
		// the editText field.
		assertTrue(click(translate, "http://Registration/"));
		AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(input.isShowing());
		assertNotNull(input.findViewById(R.id.editText));
	}

	@Test
	public void theSameEntryTranslatesWhenTheTestSetsTheRegisteredState() throws Exception {
		// Set before start, so the main activity and the translation both see the registered state
		// from the beginning.
		ClientState.setRegistered(true);
		start();
		String page = translate(main.launcher.getDictionary().lookupWord("Schule", true));
		assertTrue(page, page.contains("school"));
		assertFalse(page, page.contains("http://Registration/"));
	}

	@Test
	public void aTypedSerialIsRefusedAndTheAppStaysUnregistered() throws Exception {
		start();
		PreferenceBaseActivity settings = Robolectric.buildActivity(PreferenceBaseActivity.class).setup().get();
		settings.findPreference("register_pref").performClick(settings.getPreferenceScreen());
		AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) input.findViewById(R.id.editText)).setText("ABCD-1234-EFGH-5678");
		input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog shown after the positive click must be a new one (the refusal), not the input
		// dialog still on top, and the flag must stay false.
		assertTrue(error != input && error.isShowing());
		assertFalse(ClientState.isRegistered());

		// retry shows the input dialog again, whose neutral button opens the buy page
		error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(again != error && again.isShowing());
		again.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The neutral button of the reopened input dialog starts the buy page from the settings
		// activity, with the same URL as the buy link on the lock page.
		assertEquals(main.getString(R.string.buy_url), shadowOf(settings).getNextStartedActivity().getDataString());

		// settings and the about page still offer registration
		settings = Robolectric.buildActivity(PreferenceBaseActivity.class).setup().get();
		assertNotNull(settings.findPreference("register_cat"));
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// After the refusal, the about page still reports the copy as not registered.
		assertTrue(about.buildInfoHtml().contains(about.getString(R.string.about_copy_status_missing)));
	}
}
