/*
 * Looks up the application-wide Launcher once, from the LaunchApplication behind the given
 * context's application context.
 */
package com.evrivo.core;

import android.content.Context;

import com.evrivo.langenscheidt.base_527b.german_english.LaunchApplication;

public class MorphoOALDHelper {

    public MorphoOALDHelper(Context context) {
        super();
        LaunchApplication application = (LaunchApplication) context.getApplicationContext();
        launcher = application.getLauncher();
    }

    private Launcher launcher;

}
