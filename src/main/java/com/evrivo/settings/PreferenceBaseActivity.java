/*
 * Builds the main settings screen from the preferences XML and removes categories that do not
 * apply. The widget category goes when the widget package is installed and current. The
 * registration category goes unless this is a standard build and the client is unregistered. The
 * components category goes when both dictionary kinds are ready. Child screens report back through
 * request codes 1, 2, 10 and 100, which may remove a category or restart the dictionary screen. A
 * content observer, registered in onCreate and unregistered in onDestroy, re-applies the theme on
 * changeDataUri notifications.
 */
package com.evrivo.settings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.evrivo.core.ClientState;
import com.evrivo.core.ThemeManager;
import com.evrivo.core.Utils;
import com.evrivo.langenscheidt.base_527b.german_english.DictionaryActivity;
import com.evrivo.langenscheidt.base_527b.german_english.R;

/**
 * class for app setting screens
 */
public class PreferenceBaseActivity extends PreferenceActivity {

    /**
     * App manifest metadata, loaded in onCreate. isWidgetOutdated reads "widget.versionCode" from
     * it, so that check must not run before onCreate.
     */
    private Bundle metaData;
    private PrefContentObserver prefObserver;

    /**
     * Told by PrefContentObserver when a setting changes on changeDataUri.
     */
    public interface PrefChangeListener {
        void onPrefChanged();
    }

    private Bundle loadMetaData() {
        Bundle md;
        try {
            final int flags = PackageManager.GET_META_DATA;
            PackageManager pm = getPackageManager();
            ApplicationInfo app = pm.getApplicationInfo(getPackageName(), flags);
            md = app.metaData;
        } catch (Exception e) {
            md = new Bundle();
        }
        return md;
    }

    /**
     * Used only as a notification key: PreferenceThemeDialog calls notifyChange on it, and
     * onCreate registers the observer on it.
     */
    public static Uri changeDataUri = Uri.parse("content://changeData");

    public static void updateThemeTitle(Preference pref, Context context) {
        // The title becomes the colour-scheme title, then " - ", then the label of the current
        // theme.
        pref.setTitle(context.getString(R.string.title_preference_colour_scheme) +
        		" - " +
                ThemeManager.getTheme(context).getLabel(context));
    }

    public static boolean isKeyboardEnabled(Context c) {
        // Defaults to true when the key was never written.
        return PreferenceManager.getDefaultSharedPreferences(c)
                .getBoolean("key_keyboard", true);
    }

    /**
     * if self-widget outdated return true
     *
     * @return boolean
     */
    private boolean isWidgetOutdated() {
        try {
            // If the widget is not installed this throws; the exception is logged and the method
            // returns false.
            PackageInfo pi = getPackageManager().getPackageInfo("com.evrivo.langenscheidt.base_527b.german_english.widget", 0);
            // Example: installed versionCode 3 against metadata 4 gives true. A missing metadata
            // key reads as 0, so the widget never counts as outdated.
            if (pi.versionCode < metaData.getInt("widget.versionCode")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    final boolean isWidgetInstalled() {
        try {
            // Not installed means NameNotFoundException, which is caught and logged, so the method
            // returns false.
            return getPackageManager().getPackageInfo("com.evrivo.langenscheidt.base_527b.german_english.widget", 0) != null;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }

    private void hideRegisterPreference() {
        // Called from onResume and after request 100, so the category disappears once registration
        // completes while the screen is open.
        if (ClientState.isRegistered() == true) {
            Preference reg_prefs = this.findPreference("register_cat");
            if (reg_prefs != null) {
                getPreferenceScreen().removePreference(reg_prefs);
            }
        }
    }

    final void applyTheme() {
        View layout = getWindow().getDecorView();
        ThemeManager.applyTheme(this, layout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The category may already have been removed, in which case this is null; hence the null
        // checks below.
        final Preference p = findPreference("widget_cat");
        switch (requestCode) {
            // Code 1 is the fresh-install flow: the category is removed once the widget package
            // exists.
            case 1:
                if (isWidgetInstalled() && p != null) {
                    getPreferenceScreen().removePreference(p);
                }
                break;
            // Code 2 is the update flow: the category is removed once the installed version is no
            // longer below the metadata version.
            case 2:
                if (!isWidgetOutdated() && p != null) {
                    getPreferenceScreen().removePreference(p);
                }
                break;
            // Code 100: the result is handed to Utils.handleActivityResult, and then the
            // registration category is checked again.
            case 100:
                Utils.handleActivityResult(this, resultCode, data);
                hideRegisterPreference();
                break;
            case 10:
                // LoadBase result codes 3 and 4 restart DictionaryActivity, clearing the
                // activities above it, pass "force", and close settings. Other codes do nothing.
                switch (resultCode) {
                    case 3:
                    case 4:
                        Intent i = new Intent(this, DictionaryActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .putExtra("force", true);
                        startActivity(i);
                        finish();
                        break;
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);

        // Must come before the widget checks below, which read metaData.
        metaData = loadMetaData();

        setContentView(R.layout.preferences);
        // The layout may carry a custom title view; without it, the window title is used.
        if (findViewById(R.id.custom_title_textview) != null)
            ((TextView) findViewById(R.id.custom_title_textview)).setText(R.string.title_preference);
        else
            setTitle(R.string.title_preference);
        addPreferencesFromResource(R.xml.preferences);
        Intent intent = new Intent(this, PreferenceFontActivity.class).addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        findPreference("key_font").setIntent(intent);


        Preference p_widget = findPreference("widget_cat");


        // The entry stays when the widget is missing or outdated. Example: installed but outdated
        // gives the update title; missing gives the install title.
        if (!isWidgetInstalled() || isWidgetOutdated())
        {
            findPreference("widget_pref").setTitle(isWidgetInstalled() ? R.string.update_widget : R.string.install_widget);
            findPreference("widget_pref").setOnPreferenceClickListener(new WidgetInstallClickListener(this));
        }
        else {
            getPreferenceScreen().removePreference(p_widget);
        }

       // Registration is offered only on standard builds for unregistered clients.
       if (Utils.isStandardBuild(PreferenceBaseActivity.this) && !ClientState.isRegistered()) {
            findPreference("register_pref").setOnPreferenceClickListener(new DialogClickListener(this));
        } else {
            Preference reg_prefs = this.findPreference("register_cat");
            if (reg_prefs != null)
                this.getPreferenceScreen().removePreference(reg_prefs);
        }

        // A missing dictionary kind counts as ready. Example: with no secondary dictionaries,
        // primary readiness alone decides whether the components category is removed.
        boolean primary = ClientState.hasPrimaryDictionaries() ? ClientState.isPrimaryReady() : true;
        boolean secondary = ClientState.hasSecondaryDictionaries() ? ClientState.isSecondaryReady() : true;
        if (primary && secondary) {
            Preference media = this.findPreference("components_cat");
            getPreferenceScreen().removePreference(media);
        } else {
            findPreference("components_pref").setOnPreferenceClickListener(
                    new LoadBaseClickListener(this));
        }

        ThemeRefreshListener trl = new ThemeRefreshListener(this);
        // The Handler is made on the UI thread here, so the observer's callbacks, and applyTheme,
        // run on it.
        prefObserver = new PrefContentObserver(this, new Handler(), trl);
        // false: only notifications for changeDataUri itself are received, not for URIs below it.
        getContentResolver().registerContentObserver(changeDataUri, false, prefObserver);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; without it the observer would outlive the
        // activity.
        getContentResolver().unregisterContentObserver(prefObserver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so theme and registration changes made in other screens show up
        // here.
        applyTheme();
        updateThemeTitle(findPreference("key_theme"), this);
        hideRegisterPreference();
    }
}
