/*
 * Opens the LoadBase screen from settings and waits for its result under request code 10.
 * PreferenceBaseActivity's onActivityResult restarts the dictionary screen when result code 3 or 4
 * comes back.
 */
package com.evrivo.settings;

import android.content.Intent;
import android.preference.Preference;

import com.evrivo.langenscheidt.base_527b.german_english.LoadBase;

final class LoadBaseClickListener implements Preference.OnPreferenceClickListener {

    final PreferenceBaseActivity activity;

    LoadBaseClickListener(PreferenceBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {

        Intent intent = new Intent(activity, LoadBase.class);
        activity.startActivityForResult(intent, 10);
        // Returning true marks the click as handled.
        return true;
    }
}
