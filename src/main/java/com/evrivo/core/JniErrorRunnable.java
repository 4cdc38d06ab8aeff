/*
 * Shows a dialog with the engine error text from the resources. Because the dialog cannot be
 * cancelled, only its OK button closes it, and that button finishes the launcher's activity.
 */
package com.evrivo.core;

import android.app.AlertDialog;

import com.evrivo.langenscheidt.base_527b.german_english.R;

/**
 * Runs on the UI thread when the engine failed to open the dictionary: tells the user and closes
 * the screen.
 */
class JniErrorRunnable implements Runnable {
    final Launcher launcher;

    JniErrorRunnable(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void run() {
        new AlertDialog.Builder(launcher.activity).setMessage(R.string.error_engine)
                .setPositiveButton(android.R.string.ok, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        // Finishing here keeps the user from staying on a screen whose dictionary
                        // did not open.
                        launcher.activity.finish();
                    }
                }).setCancelable(false).show();
    }
}
