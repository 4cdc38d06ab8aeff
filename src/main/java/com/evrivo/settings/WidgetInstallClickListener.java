/*
 * On click, copies the bundled widget package asset into the app's private files directory. It
 * then opens the copy with a VIEW intent typed as an Android package archive, so the system
 * installer handles it. The request code is 2 when the widget is already installed and 1
 * otherwise, matching the update and install branches of PreferenceBaseActivity.onActivityResult.
 */
package com.evrivo.settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

final class WidgetInstallClickListener implements Preference.OnPreferenceClickListener {
    private final String fileName = "Widget.apk";
    final PreferenceBaseActivity activity;

    WidgetInstallClickListener(PreferenceBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {

        InputStream is = null;
        OutputStream fos = null;
        File destFile = new File(activity.getFilesDir(), fileName);
        // Any copy left from an earlier click is removed first.
        destFile.delete();
        try {
            is = activity.getAssets().open(fileName);
            // the package installer has to be able to read the copied file
            fos = activity.openFileOutput(fileName, Context.MODE_WORLD_READABLE);
            // Copied in 1 KB chunks until read returns -1.
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) != -1) {
                fos.write(buffer, 0, length);
            }
            destFile = new File(activity.getFilesDir(), fileName);
            // Marks the copy for deletion when the VM exits.
            destFile.deleteOnExit();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try, so a failing close does not skip the other.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        // The install intent is sent after the finally block, whatever the outcome of the copy.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(activity.getFilesDir(), fileName)), "application/vnd.android.package-archive");
        // Installation is checked at click time, before the installer runs, which decides between
        // the update code (2) and the install code (1).
        activity.startActivityForResult(intent, (activity.isWidgetInstalled() ? 2 : 1));
        return true;
    }
}
