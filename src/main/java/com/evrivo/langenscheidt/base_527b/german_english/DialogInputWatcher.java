package com.evrivo.langenscheidt.base_527b.german_english;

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

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        // -1 is BUTTON_POSITIVE; the button is enabled only while the input has non-whitespace
        // text, so "  " keeps it disabled.
        activity.dialog.getButton(-1).setEnabled(TextUtils.isEmpty(charsequence.toString().trim()) ^ true);
    }
}
