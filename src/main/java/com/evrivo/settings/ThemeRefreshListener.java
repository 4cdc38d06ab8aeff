/*
 * Re-applies the settings activity's theme whenever the content observer reports a change on
 * changeDataUri.
 */
package com.evrivo.settings;

final class ThemeRefreshListener implements PreferenceBaseActivity.PrefChangeListener {

    final PreferenceBaseActivity activity;

    ThemeRefreshListener(PreferenceBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPrefChanged() {
        activity.applyTheme();
    }
}
