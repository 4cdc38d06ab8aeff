/*
 * Text watcher that enables or disables the positive button of the activity's dialog as the user
 * types. Only onTextChanged acts; the other two callbacks are empty.
 */
package com.evrivo.langenscheidt.base_527b.german_english;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

final class DialogInputWatcher
    implements TextWatcher
{
    final DictionaryActivity activity;

    DialogInputWatcher(DictionaryActivity dictionaryactivity)
    {
        super();
        activity = dictionaryactivity;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    /**
     * activity.dialog must already be set and shown, because the button is fetched from it on
     * every change.
     */
    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        // The button is enabled only while the input has non-whitespace
        // text, so "  " keeps it disabled.
        activity.dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(!TextUtils.isEmpty(charsequence.toString().trim()));
    }
}
