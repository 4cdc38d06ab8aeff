package com.evrivo.core;

import android.graphics.drawable.BitmapDrawable;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Owns the "loader" HandlerThread. Everything passed to runOnLoader runs on it one task at a time,
 * in post order.
 */
public class Launcher$DrawableManager {
        final Map cache;

        private LoaderHandler loaderHandler;

        private Looper looper;

        final Launcher launcher;

        public Launcher$DrawableManager(Launcher l) {
            launcher = l;
            cache = new LinkedHashMap();
            HandlerThread loaderThread = new HandlerThread("loader");
            loaderThread.start();
            looper = loaderThread.getLooper();
            loaderHandler = new LoaderHandler(this, looper);
        }

        /**
         * A cache hit returns the stored drawable. A miss loads from the current dictionary and is
         * not stored here.
         */
        public final BitmapDrawable getDrawable(int imageId) {
            BitmapDrawable d = null;
                if (cache.containsKey(imageId)) {
                    d = (BitmapDrawable) cache.get(imageId);
                } else {
                    Log.d(this.getClass().getSimpleName(), "load picture:"
                            + imageId);
                    d = launcher.getCurrentDictionary().getImage(imageId);
                }
            return d;
        }

        public final void clearCache() {
                if (cache != null) {
                    cache.clear();
                }
        }

        public final void post(Runnable r) {
            loaderHandler.post(r);
        }

        /**
         * Once the looper quits, runnables posted afterwards are not run.
         */
        public final void shutdown() {
            clearCache();
            if (looper != null) {
                looper.quit();
            }
        }

    }
