/*
 * Lazily loads one shared Typeface. Both methods are synchronized on the class, so concurrent init
 * calls load the asset once, and getTypeface returns null until init has run.
 */
package com.evrivo.core;

import android.content.Context;
import android.graphics.Typeface;

/** Holds the font that shows phonetic symbols (assets/fonts/DejaVuSans.ttf), loaded once. */
public final class PhoneticRenderer {
    private static Typeface typeface;

    private PhoneticRenderer() {
    }

    public static synchronized void init(Context context) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/DejaVuSans.ttf");
        }
    }

    public static synchronized Typeface getTypeface() {
        return typeface;
    }
}
