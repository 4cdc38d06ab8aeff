/*
 * Keeps one Launcher for the whole process: built with the application, initialised with the
 * application context in onCreate, handed out directly or after attaching an activity, then
 * released and cleared in onTerminate.
 */
package com.evrivo.langenscheidt.base_527b.german_english;

import android.app.Activity;
import android.app.Application;

import com.evrivo.core.Launcher;

/**
 * Application singleton containing the Launcher.
 */
public class LaunchApplication extends Application {
    private Launcher launcher = new Launcher();
    
    public final Launcher getLauncher() {
        return launcher;
    }
    
    public final Launcher getLauncherFor(final Activity activity) {
        return launcher.attachActivity(activity);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        launcher.init(this);
    }
    
    @Override
    public void onTerminate() {
    	super.onTerminate();
    	
    	if (launcher != null) {
			launcher.release();
			launcher = null;
    	}
    }

}
