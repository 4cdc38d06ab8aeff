/*
 * Click handler that shows the clipboard help as an AlertDialog with a title, a text and one close
 * button.
 */
package com.evrivo.langenscheidt.base_527b.german_english;

import android.view.View;

final class ClipboardHelpClickListener
    implements android.view.View.OnClickListener
{
    final ClipboardActivity activity;

    ClipboardHelpClickListener(ClipboardActivity clipboardactivity)
    {
        super();
        activity = clipboardactivity;
    }

    @Override
    public final void onClick(View view)
    {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
        builder.setTitle(R.string.clipboard_help_title);
        builder.setMessage(R.string.clipboard_help_text);
        // DismissDialogListener closes the dialog when the close button is pressed.
        builder.setNegativeButton(R.string.close, new DismissDialogListener(activity));
        builder.create().show();
    }
}
