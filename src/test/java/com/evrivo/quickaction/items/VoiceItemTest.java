/*
 * Checks the voice quick item against Robolectric's package manager. With nothing resolving the
 * speech recognition action, launching shows a dialog whose positive button opens a market page.
 * With a recognizer registered, it starts recognition for a result, using the tag picked for the
 * dictionary's language. The handle helper feeds VoiceItemHandler a message of supported tags, and
 * the last test checks how that fills the static languageLocales map.
 */
package com.evrivo.quickaction.items;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.evrivo.langenscheidt.base_527b.german_english.AppFixture;
import com.evrivo.langenscheidt.base_527b.german_english.DictionaryActivity;
import com.evrivo.langenscheidt.base_527b.german_english.LaunchApplication;
import com.evrivo.quickaction.ActionItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/** Voice input: market offer without a recognizer, the recognizer intent with one. */
@RunWith(RobolectricTestRunner.class)
public class VoiceItemTest {

	private Activity start() throws Exception {
		AppFixture.install();
		Activity activity = Robolectric.buildActivity(DictionaryActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private VoiceItem item(Activity activity) {
		// The item takes the application's launcher, so the application must be a
		// LaunchApplication, as it is after start.
		return new VoiceItem(activity, ((LaunchApplication) activity.getApplication()).getLauncher());
	}

	@Test
	public void withoutRecognizerAsksToOpenTheMarket() throws Exception {
		Activity activity = start();
		item(activity).launch(new ActionItem());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market.android.com", market.getData().getHost());
	}

	@Test
	public void withRecognizerSendsIntentWithTheDictionaryLocale() throws Exception {
		Activity activity = start();
		// A made-up activity is registered for the speech action before the item is built and
		// launched, so the package manager resolves that action to it.
		ResolveInfo recognizer = new ResolveInfo();
		recognizer.activityInfo = new ActivityInfo();
		recognizer.activityInfo.packageName = "voice";
		recognizer.activityInfo.name = "voice.Recognizer";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
				new Intent("android.speech.action.RECOGNIZE_SPEECH"), recognizer);
		VoiceItem item = item(activity);
		shadowOf(Looper.getMainLooper()).idle();
		// Fills the locale map with one German and one English tag before launch; the intent is
		// then expected to carry de-DE.
		handle(item, "de-DE", "en-GB");

		item.launch(new ActionItem());
		ShadowActivity.IntentForResult voice = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(206, voice.requestCode);
		assertEquals("de-DE", voice.intent.getStringExtra("android.speech.extra.LANGUAGE"));
	}

	@Test
	public void handlerMapsFirstTagPerLanguageAndChineseVariantsToZh() {
		// A null item is passed because only the effect on the static map is checked. The first
		// tag per language wins, so en-US is kept over en-GB. cmn and yue both fall under zh, with
		// the first one kept. fil is expected to be left out, which leaves three keys.
		handle(null, "en-US", "en-GB", "de-DE", "cmn-Hans-CN", "yue-Hant-HK", "fil-PH");
		assertEquals("en-US", VoiceItem.languageLocales.get("en"));
		assertEquals("de-DE", VoiceItem.languageLocales.get("de"));
		assertEquals("cmn-Hans-CN", VoiceItem.languageLocales.get("zh"));
		assertNull(VoiceItem.languageLocales.get("fil"));
		assertEquals(3, VoiceItem.languageLocales.size());
	}

	private static void handle(VoiceItem item, String... tags) {
		Message msg = Message.obtain();
		Bundle data = new Bundle();
		// The tags go under the key "lang" as an ArrayList, the form handleMessage reads back.
		data.putStringArrayList("lang", new ArrayList<String>(Arrays.asList(tags)));
		msg.setData(data);
		new VoiceItemHandler(item).handleMessage(msg);
	}
}
