/*
 * Offers speech input through the platform recognizer and keeps a static map from language codes
 * to recognizer locale tags. The constructor calls isRecognizerPresent. On the first successful
 * call it seeds the map and asks the recognizer for its supported languages through an ordered
 * broadcast. The reply, or an empty message on failure, goes to VoiceItemHandler, which may
 * replace the map. isAvailable and launch both query the package manager again. launch builds a
 * speech intent with the source language's locale, or offers installation through a dialog when no
 * recognizer is found.
 */
package com.evrivo.quickaction.items;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;

import com.evrivo.core.Launcher;
import com.evrivo.core.Utils;
import com.evrivo.langenscheidt.base_527b.german_english.R;
import com.evrivo.quickaction.ActionItem;

import java.util.HashMap;
import java.util.List;

public class VoiceItem implements ISearchItem {

    Activity activity;
    private Launcher launcher;
    /**
     * Static, so one lookup serves every instance. VoiceItemHandler replaces the whole map instead
     * of editing it.
     */
    static HashMap<String, String> languageLocales = new HashMap<String, String>();

    /**
     * Holds the last result of isAvailable.
     */
    public static boolean available = false;

    public VoiceItem(Activity activity, Launcher launcher) {
        this.activity = activity;
        this.launcher = launcher;
        isRecognizerPresent();
    }

    /**
     * opens the market page of the voice search
     */
    void openMarket() {
        Utils.openUrl(activity, "http://market.android.com/search?q=com.google.android.voicesearch.x");
    }

    @Override
    public final boolean isAvailable() {

        // True when no recognizer is found, in which case launch offers installation, or when the
        // source language code is a key of the map. Example: a recognizer is present, the code is
        // "de" and the map holds only "en", so the result is false.
        if (!isRecognizerPresent()
                || languageLocales.containsKey(launcher.getDictionary().currentDirection().getFrom().getCode())) {
            available = true;
            return true;
        }
        available = false;
        return false;
    }

    private boolean isRecognizerPresent() {
        boolean present = false;
        PackageManager packagemanager = activity.getPackageManager();
        List<?> list = packagemanager.queryIntentActivities(new Intent(
                "android.speech.action.RECOGNIZE_SPEECH"), 0);
        // A non-empty list means at least one activity handles the speech action.
        if (list.size() != 0) {

            // query the supported locales only once
            if (languageLocales.isEmpty()) {
                // Seeding "en" makes the map non-empty, so later calls skip the query even while
                // the broadcast is still pending.
                languageLocales.put("en", "en-AU");

                Handler voiceLocalsHandler = new VoiceItemHandler(this);
                // If the lookup or the broadcast throws, this message is sent with no data. The
                // handler then finds no "lang" list and leaves the map unchanged.
                Message msg = Message.obtain(voiceLocalsHandler);
                try {
                    // The field and the method are looked up by name; if either is absent on the
                    // device, the catch branch runs.
                    Class<?> c = Class.forName(RecognizerIntent.class.getName());
                    String extra = (String) c.getField("EXTRA_SUPPORTED_LANGUAGES").get(null);

                    Intent i = (Intent) c.getDeclaredMethod("getVoiceDetailsIntent",
                            Context.class).invoke(null, activity);

                    VoiceLanguageReceiver rec = new VoiceLanguageReceiver(this, extra, voiceLocalsHandler);
                    // Ordered broadcast whose initial result is RESULT_OK. The receiver gets the
                    // extra's name and the handler to report the languages to.
                    activity.sendOrderedBroadcast(i, null, rec, null, Activity.RESULT_OK, null, null);
                } catch (Exception e) {
                    voiceLocalsHandler.sendMessage(msg);
                }
            }
            // present is true whenever a recognizer is found, even while the locale query is still
            // in flight.
            present = true;
        }
        return present;
    }

    @Override
    public final void launch(ActionItem actionitem) {
        if (isRecognizerPresent()) {
            Intent i = new Intent("android.speech.action.RECOGNIZE_SPEECH");
            i.putExtra("android.speech.extra.LANGUAGE_MODEL", "web_search");
            i.putExtra("android.speech.extra.MAX_RESULTS", 5);

            String lang = launcher.getDictionary().currentDirection().getFrom().getCode();
            // English always requests "en-US", whatever the map holds. Other languages use the
            // mapped tag, which is null when their code is missing from the map.
            String locale = lang.equals("en") ? "en-US" : languageLocales.get(lang);
            i.putExtra("android.speech.extra.LANGUAGE", locale);

            try {
                // Request code 206 identifies the speech result in the activity's
                // onActivityResult.
                activity.startActivityForResult(i, 206);
            } catch (ActivityNotFoundException activitynotfoundexception) {
                activitynotfoundexception.printStackTrace();
            }
        } else {
            Utils.showConfirmDialog(activity,
                    activity.getString(R.string.voice_search_intallation),
                    new VoiceMarketListener(this));
        }
    }
}
