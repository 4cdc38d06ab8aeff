/*
 * Offers a pen-input action only when the dictionary's current source language is in a fixed list
 * of nine languages, or when no direction is set. isAvailable recomputes this from the launcher's
 * dictionary on every call and mirrors the result into a public static flag that other code can
 * read without a dictionary. launch simply hands over to the activity's openPenreader.
 */
package com.evrivo.quickaction.items;

import com.evrivo.core.Dictionary;
import com.evrivo.core.Direction;
import com.evrivo.core.Language;
import com.evrivo.core.Launcher;
import com.evrivo.langenscheidt.base_527b.german_english.IPenreaderActivity;
import com.evrivo.quickaction.ActionItem;

import java.util.ArrayList;
import java.util.List;

public class PenreaderItem implements ISearchItem {

    private IPenreaderActivity activity;
    private Launcher launcher;

    /**
     * Filled once by the static initializer and shared by every instance.
     */
    private static List<Language> supportedLanguages;

    /**
     * Holds the last value computed by isAvailable; it stays false until the first call.
     */
    public static boolean supported = false;

    static {
        supportedLanguages = new ArrayList<Language>(9);
        supportedLanguages.add(Language.Russian);
        supportedLanguages.add(Language.English);
        supportedLanguages.add(Language.German);
        supportedLanguages.add(Language.Czech);
        supportedLanguages.add(Language.Polish);
        supportedLanguages.add(Language.Hungarian);
        supportedLanguages.add(Language.Slovenian);
        supportedLanguages.add(Language.Greek);
        supportedLanguages.add(Language.Hebrew);
    }

    public PenreaderItem(IPenreaderActivity activity, Launcher launcher) {
        this.activity = activity;
        this.launcher = launcher;
    }

    public static boolean isLanguageSupported(Dictionary dict) {
        Direction d = dict.currentDirection();
        // Only the source language of the direction is checked. With no current direction, the
        // action counts as supported.
        if (d != null) {
            return supportedLanguages.contains(d.getFrom());
        } else {
            return true;
        }
    }

    @Override
    public final boolean isAvailable() {
        supported = PenreaderItem.isLanguageSupported(launcher
                .getDictionary());
        return supported;
    }

    @Override
    public final void launch(ActionItem actionitem) {
        activity.openPenreader();
    }
}
