/*
 * Wraps the platform encoder: '-' and '_' replace '+' and '/', with no line breaks and no '='
 * padding.
 */
package com.evrivo.core;

/** Base64 for file names: URL-safe alphabet, so the output never holds a slash. */
public final class Base64 {
    private Base64() {
    }

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data,
                android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP | android.util.Base64.NO_PADDING);
    }
}
