package com.evrivo.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

/**
 * Runs the posts of the launcher's "loader" thread one after another. A failing task is logged so
 * the thread goes on with the next one.
 */
class LoaderHandler extends Handler {
    final Launcher.DrawableManager manager;

    LoaderHandler(Launcher.DrawableManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public void dispatchMessage(Message msg) {
        try {
            super.dispatchMessage(msg);
        } catch (RuntimeException e) {
            Log.e("EvriVo", "loader task failed", e);
        }
    }
}
