package com.evrivo.core;

import android.app.Activity;

/**
 * Runs on the loader thread for a word of a list: plays its sound when it has one, else opens its
 * translation.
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
        final WordItem item = dictionary.createWordItem(null, wordId, false);
        if (item == null) {
            return;
        }
        if (item.getSoundIndex() != -1 && dictionary.getSoundBase() != null) {
            new Launcher.PlayerPrcSound(launcher, item.getWord(), dictionary, item.getSoundIndex(),
                    null).run();
            return;
        }
        Activity shown = launcher.translateActivity;
        final Activity activity = shown != null && !shown.isFinishing() ? shown : launcher.activity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.startTranslateWithItem(activity, item);
            }
        });
    }
}
