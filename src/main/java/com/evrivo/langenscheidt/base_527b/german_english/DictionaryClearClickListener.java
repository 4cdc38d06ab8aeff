/*
 * Dialog button handler that hides the keyboard, resets the activity's search and then dismisses
 * the dialog, in that order.
 */
package com.evrivo.langenscheidt.base_527b.german_english;

import android.content.DialogInterface;
import android.widget.EditText;

final class DictionaryClearClickListener
    implements android.content.DialogInterface.OnClickListener
{
    final DictionaryActivity activity;
    final EditText text;

    DictionaryClearClickListener(DictionaryActivity dictionaryactivity, EditText edittext)
    {
        super();
        activity = dictionaryactivity;
        text = edittext;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // The keyboard is hidden for the EditText passed in, not for the dialog itself.
        DictionaryActivity.hideKeyboard(activity, text);
        activity.resetSearch();
        dialoginterface.dismiss();
    }
}
