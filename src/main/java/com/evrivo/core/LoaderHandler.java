/*
 * A Handler bound to the looper passed in, holding a reference to the launcher's DrawableManager.
 */
package com.evrivo.core;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the posts of the launcher's "loader" thread, one after another in post order.
 */
class LoaderHandler extends Handler {
    final Launcher.DrawableManager manager;

    LoaderHandler(Launcher.DrawableManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }
}
