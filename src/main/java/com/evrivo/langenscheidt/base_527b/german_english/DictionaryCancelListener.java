/*
 * Dialog cancel handler that resets the activity's search whenever the dialog is cancelled, for
 * example by the back key.
 */
package com.evrivo.langenscheidt.base_527b.german_english;

import android.content.DialogInterface;

final class DictionaryCancelListener
    implements android.content.DialogInterface.OnCancelListener
{
    final DictionaryActivity activity;

    DictionaryCancelListener(DictionaryActivity dictionaryactivity)
    {
        super();
        activity = dictionaryactivity;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        activity.resetSearch();
    }
}
