/*
 * The handler passed to execute is saved in doInBackground and read in onPostExecute on the UI
 * thread; start2 gets the current registration state and the reset flag.
 */
package com.evrivo.core;

import android.os.AsyncTask;
import android.os.Handler;

/**
 * Reloads the dictionaries off the UI thread (from the files again when reset is set) and tells the
 * given handler the outcome: message 1 when the launcher is usable, 0 otherwise.
 */
class RefreshTask extends AsyncTask<Handler, Void, Boolean> {
    final Launcher launcher;
    private final boolean reset;
    private Handler handler;

    RefreshTask(Launcher launcher, boolean reset) {
        this.launcher = launcher;
        this.reset = reset;
    }

    @Override
    protected Boolean doInBackground(Handler... handlers) {
        handler = handlers[0];
        return launcher.start2(ClientState.isRegistered(), reset);
    }

    @Override
    protected void onPostExecute(Boolean running) {
        // No message is sent when execute was given a null handler.
        if (handler != null) {
            handler.sendEmptyMessage(running ? 1 : 0);
        }
    }
}
