/*
 * Dialog button handler that only dismisses the dialog whose button was pressed; the clipboard
 * help uses it for its close button.
 */
package com.evrivo.langenscheidt.base_527b.german_english;

import android.content.DialogInterface;

final class DismissDialogListener
    implements android.content.DialogInterface.OnClickListener
{
    final ClipboardActivity activity;

    DismissDialogListener(ClipboardActivity clipboardactivity)
    {
        super();
        activity = clipboardactivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
        dialogInterface.dismiss();
    }
}
