/*
 * Handles a click on a settings entry by binding the shared DialogUtils instance to the settings
 * activity and showing its input dialog.
 */
package com.evrivo.settings;

import android.preference.Preference;

import com.evrivo.core.DialogUtils;

final class DialogClickListener implements Preference.OnPreferenceClickListener {

    final PreferenceBaseActivity activity;

    DialogClickListener(PreferenceBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {

        DialogUtils mUtils = DialogUtils.getInstance();
        // init must run before showInputDialog so the singleton uses this activity.
        mUtils.init(activity);
        mUtils.showInputDialog();
        // Returning true marks the click as handled.
        return true;
    }
}
