/*
 * Checks the preference screens: font and list text size, colour theme, the components entry, the
 * widget installer and observer cleanup. Each test installs the fixture itself, except the
 * observer test, which needs none. startApp and openSettings build their activity and drain the
 * main looper. The font tests move a seek bar on PreferenceFontActivity and then pause it, and
 * only then read the stored value. The translation page for the font check comes from
 * RegistrationTest.translate.
 */
package com.evrivo.langenscheidt.base_527b.german_english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evrivo.core.ClientState;
import com.evrivo.core.ThemeManager;
import com.evrivo.settings.PreferenceBaseActivity;
import com.evrivo.settings.PreferenceFontActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** Settings: font size, colour theme, widget and components entries. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	static DictionaryActivity startApp() {
		DictionaryActivity main = Robolectric.buildActivity(DictionaryActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	static PreferenceBaseActivity openSettings() {
		PreferenceBaseActivity settings = Robolectric.buildActivity(PreferenceBaseActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return settings;
	}

	@Test
	public void fontSizeIsStoredWhenLeavingAndUsedByTheNextPage() throws Exception {
		AppFixture.install();
		DictionaryActivity main = startApp();
		ActivityController<PreferenceFontActivity> font = Robolectric.buildActivity(PreferenceFontActivity.class).setup();
		((SeekBar) font.get().findViewById(R.id.font_size)).setProgress(100);
		// Pausing the activity stores the value. A seek bar progress of 100 reads back as 150 from
		// both the "font_size" preference and ClientState.
		font.pause();
		assertEquals(150, PreferenceManager.getDefaultSharedPreferences(main).getInt("font_size", 0));
		assertEquals(150, ClientState.getFontSize());

		String page = RegistrationTest.translate(main.launcher.getDictionary().lookupWord("Hund", true));
		assertTrue(page, page.contains("font-size: 150%;"));
		// The viewport's maximum scale is 270 divided by the font size as a float. With 150 that
		// gives 1.8, written as "maximum-scale=1.8".
		assertTrue(page, page.contains("maximum-scale=" + (270.0F / 150)));
	}

	@Test
	public void listTextSizeShowsInTheWordList() throws Exception {
		AppFixture.install();
		DictionaryActivity main = startApp();
		ActivityController<PreferenceFontActivity> font = Robolectric.buildActivity(PreferenceFontActivity.class).setup();
		((SeekBar) font.get().findViewById(R.id.text_size)).setProgress(18);
		font.pause();
		// A text_size progress of 18 makes a main-list row use 30 sp, converted to pixels with the
		// display metrics and compared within 0.01.
		TextView row = (TextView) main.getAdapter().getView(0, null, main.listView).findViewById(R.id.ItemLabel);
		assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30, main.getResources().getDisplayMetrics()),
				row.getTextSize(), 0.01f);
	}

	@Test
	public void choosingAThemeStoresItsIndexRetitlesTheEntryAndReappliesIt() throws Exception {
		AppFixture.install();
		startApp();
		PreferenceBaseActivity settings = openSettings();
		Preference theme = settings.findPreference("key_theme");
		theme.performClick(settings.getPreferenceScreen());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog items follow the enum order, so clicking position DARK.ordinal() selects the
		// dark theme.
		shadowOf(dialog).clickOnItem(ThemeManager.Themes.DARK.ordinal());
		shadowOf(Looper.getMainLooper()).idle();

		// The theme is stored as its ordinal under "key_theme". The default of -1 shows whether
		// anything was stored at all.
		assertEquals(ThemeManager.Themes.DARK.ordinal(), PreferenceManager.getDefaultSharedPreferences(settings).getInt("key_theme", -1));
		assertTrue(theme.getTitle().toString().endsWith(" - " + ThemeManager.Themes.DARK.getLabel(settings)));
		// Besides being stored and appended to the entry title as " - label", the theme is applied
		// at once: the window background becomes DARK's background colour.
		assertEquals(ThemeManager.Themes.DARK.background,
				((ColorDrawable) settings.getWindow().getDecorView().getBackground()).getColor());

		// with every component loaded the components entry is gone
		assertNull(settings.findPreference("components_cat"));
	}

	@Test
	public void closedSettingsNoLongerWatchThemeChanges() {
		ActivityController<PreferenceBaseActivity> settings = Robolectric.buildActivity(PreferenceBaseActivity.class).setup();
		settings.pause().stop().destroy();
		// Once the settings activity has gone through pause, stop and destroy, no content observer
		// remains registered on changeDataUri.
		assertTrue(shadowOf(settings.get().getContentResolver()).getContentObservers(PreferenceBaseActivity.changeDataUri).isEmpty());
	}

	@Test
	public void withAComponentMissingTheComponentsEntryOpensLoadBase() throws Exception {
		File dir = AppFixture.install();
		// install returns the fixture directory. Deleting the files whose names start with
		// "sound_" leaves one component missing, which brings back the components entry.
		for (File file : dir.listFiles())
			if (file.getName().startsWith("sound_"))
				file.delete();
		startApp();
		PreferenceBaseActivity settings = openSettings();
		Preference components = settings.findPreference("components_pref");
		assertNotNull(components);
		components.performClick(settings.getPreferenceScreen());
		ShadowActivity.IntentForResult load = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(LoadBase.class.getName(), load.intent.getComponent().getClassName());
		// The components entry starts LoadBase for a result with request code 10.
		assertEquals(10, load.requestCode);
	}

	@Test
	public void widgetEntryHandsTheInstallerTheWidgetPackage() throws Exception {
		AppFixture.install();
		startApp();
		PreferenceBaseActivity settings = openSettings();
		Preference widget = settings.findPreference("widget_pref");
		// The widget is not installed in the fixture, so the entry offers install_widget.
		assertEquals(settings.getString(R.string.install_widget), widget.getTitle().toString());
		widget.performClick(settings.getPreferenceScreen());
		ShadowActivity.IntentForResult install = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_VIEW, install.intent.getAction());
		assertEquals("application/vnd.android.package-archive", install.intent.getType());
		assertEquals(1, install.requestCode);
		// The intent's data path must be an APK whose package name is the app's own package plus
		// ".widget", handed over as an ACTION_VIEW with the package-archive type and request code
		// 1.
		PackageInfo apk = settings.getPackageManager().getPackageArchiveInfo(install.intent.getData().getPath(), 0);
		assertEquals(settings.getPackageName() + ".widget", apk.packageName);
	}
}
