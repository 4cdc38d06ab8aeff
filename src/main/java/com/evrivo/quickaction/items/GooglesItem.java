/*
 * Opens an external app by its package name when the package manager finds it, and otherwise asks
 * the user whether to open its store search page. isAvailable always returns true, so the item is
 * always offered. launch first runs the base class's launch step and then checks installation with
 * isInstalled. It then either starts the app's launch intent or shows a confirm dialog whose
 * listener receives this item.
 */
package com.evrivo.quickaction.items;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.evrivo.core.Utils;
import com.evrivo.langenscheidt.base_527b.german_english.R;
import com.evrivo.quickaction.ActionItem;

/**
 * Google Goggles
 */
public class GooglesItem extends BaseSearchItem {

    /**
     * Activity used for the package lookups, for starting the app and for showing dialogs; it is
     * set once in the constructor.
     */
    Activity activity;

    public GooglesItem(Activity activity) {
        this.activity = activity;
    }

    /**
     * opens the market page of Google Goggles
     */
    void openMarket() {
        Utils.openUrl(activity, "http://market.android.com/search?q=com.google.android.apps.unveil");
    }

    @Override
    public final boolean isAvailable() {
        return true;
    }

    @Override
    public final void launch(ActionItem actionItem) {
        // The base class step runs before the install check, whichever branch follows.
        super.launch(actionItem);

        if(isInstalled()) {
            try {
                PackageManager manager = activity.getPackageManager();
                // The launch intent is the package's main entry point; request code 207 lets the
                // activity's onActivityResult tell this result apart from others.
                Intent i = manager.getLaunchIntentForPackage("com.google.android.apps.unveil");
                activity.startActivityForResult(i, 207);
            } catch (ActivityNotFoundException activitynotfoundexception) {
                // A missing activity is only logged; the user sees no dialog in this case.
                activitynotfoundexception.printStackTrace();
            }
        } else {
            Utils.showConfirmDialog(activity,
                    activity.getString(R.string.google_goggles_installation),
                    new GooglesMarketListener(this));
        }
    }

    private boolean isInstalled() {
        PackageManager pm = activity.getPackageManager();
        try {
            // Flags 0 only checks that the package exists; NameNotFoundException is the
            // not-installed signal.
            pm.getPackageInfo("com.google.android.apps.unveil", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
   }
}
