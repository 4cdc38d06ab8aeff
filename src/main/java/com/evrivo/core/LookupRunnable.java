/*
 * With a sound base, runs the sound player inline on this thread and stops. Otherwise it builds
 * the word's item and posts the start of the translation to the UI thread.
 */
package com.evrivo.core;

import android.app.Activity;

/**
 * Runs on the loader thread for showWordAt: with a sound base, plays the sound of that index (a
 * page's sound link, a row's sound); without one, opens the translation of the word with that id.
 */
class LookupRunnable implements Runnable {
    final Launcher launcher;
    private final Dictionary dictionary;
    private final int wordId;

    LookupRunnable(Launcher launcher, Dictionary dictionary, int wordId) {
        this.launcher = launcher;
        this.dictionary = dictionary;
        this.wordId = wordId;
    }

    @Override
    public void run() {
        if (dictionary.getSoundBase() != null) {
            new Launcher.PlayerPrcSound(launcher, null, dictionary, wordId, null).run();
            return;
        }
        final WordItem item = dictionary.createWordItem(null, wordId, false);
        // A word the dictionary cannot build leaves nothing to show.
        if (item == null) {
            return;
        }
        Activity shown = launcher.translateActivity;
        // Prefers the open translate screen, so the new translation starts from it; a finishing or
        // absent screen falls back to the launcher's activity.
        final Activity activity = shown != null && !shown.isFinishing() ? shown : launcher.activity;
        // The activity start is posted to the UI thread because run executes on the loader thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.startTranslateWithItem(activity, item);
            }
        });
    }
}
