/*
 * A preference that shows every ThemeManager.Themes constant in a single-choice dialog and
 * preselects the stored index. Picking a different row stores that row's index under the
 * preference's key, refreshes the "key_theme" title, and notifies changeDataUri so
 * PreferenceBaseActivity's observer re-applies the theme. Cancel, or picking the current row,
 * stores nothing, and the dialog is dismissed in every case.
 */
package com.evrivo.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.util.AttributeSet;

import com.evrivo.core.ThemeManager;
import com.evrivo.langenscheidt.base_527b.german_english.R;

import java.util.ArrayList;
import java.util.List;

public class PreferenceThemeDialog extends DialogPreference {

    /**
     * Set in showDialog and compared in onClick to skip re-saving the current theme.
     */
    private int selectedIndex;

    public PreferenceThemeDialog(Context context, AttributeSet attrset) {
        super(context, attrset);
    }

    /**
     * build theme list
     *
     * @return list
     */
    private List buildThemeItems() {

        // One item per enum constant in declaration order, so a row's position equals the
        // constant's ordinal, and the stored index depends on that order.
        List listA = new ArrayList();
        Context context = getContext();
        ThemeManager.Themes[] themes = ThemeManager.Themes.values();
        for (ThemeManager.Themes t : themes) {
            listA.add(new ThemeListItem(this, t.getLabel(context), t));
        }
        return listA;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int index) {
        super.onClick(dialoginterface, index);
        // Row clicks pass the row index and Cancel passes BUTTON_NEGATIVE. Example: stored 1, user
        // taps row 2, so 2 is written.
        if (index != DialogInterface.BUTTON_NEGATIVE && index != selectedIndex) {
            SharedPreferences.Editor editor = getEditor();
            editor.putInt(getKey(), index);
            editor.commit();
            Preference preference = findPreferenceInHierarchy("key_theme");
            PreferenceBaseActivity.updateThemeTitle(preference, getContext());
            // This notification is what fires PrefContentObserver in the settings screen.
            getContext().getContentResolver().notifyChange(PreferenceBaseActivity.changeDataUri, null);
        }
        dialoginterface.dismiss();
    }

    @Override
    protected void showDialog(Bundle bundle) {
        Context context = getContext();
        SharedPreferences preferences = getSharedPreferences();
        // Defaults to index 1 when no theme has been stored.
        selectedIndex = preferences.getInt(getKey(), 1);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.theme_selection);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setNegativeButton(R.string.cancel, this);
        // This object listens both to row taps and to the Cancel button; each row shows its item's
        // toString label.
        builder.setSingleChoiceItems(new ThemeListAdapter(this, context, buildThemeItems()), selectedIndex, this);
        builder.create().show();
    }
}
