/*
 * Forwards content change notifications to a PrefChangeListener. PreferenceBaseActivity registers
 * it on changeDataUri with a Handler created on its own thread, so the listener runs there.
 * PreferenceThemeDialog's notifyChange is what triggers it.
 */
package com.evrivo.settings;

import android.database.ContentObserver;
import android.os.Handler;

final class PrefContentObserver extends ContentObserver {

    final PreferenceBaseActivity activity;
    private PreferenceBaseActivity.PrefChangeListener listener;

    public PrefContentObserver(PreferenceBaseActivity activity, Handler handler, PreferenceBaseActivity.PrefChangeListener listener) {
        super(handler);
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // With a null listener, notifications are ignored.
        if (listener != null) {
            listener.onPrefChanged();
        }
    }
}
