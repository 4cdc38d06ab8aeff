/*
 * Holds a row holder and a flag; run calls stopLoading on the holder only when the flag is set,
 * and otherwise does nothing.
 */
package com.evrivo.core;

import com.evrivo.core.adapter.HolderImpl;

/**
 * Runs on the UI thread when a row's sound is loaded: the row's loading indicator goes away.
 */
class SoundDoneRunnable implements Runnable {
    final Launcher launcher;
    private final boolean loading;
    private final HolderImpl holder;

    SoundDoneRunnable(Launcher launcher, boolean loading, HolderImpl holder) {
        this.launcher = launcher;
        this.loading = loading;
        this.holder = holder;
    }

    @Override
    public void run() {
        if (loading) {
            holder.stopLoading();
        }
    }
}
