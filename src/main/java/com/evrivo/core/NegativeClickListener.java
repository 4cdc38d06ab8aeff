/*
 * A click listener whose only action is to dismiss the dialog that received the click.
 */
package com.evrivo.core;

import android.content.DialogInterface;

/**
 * The input dialog's negative button: closes the dialog.
 */
final class NegativeClickListener implements DialogInterface.OnClickListener
{
    final DialogUtils utils;

    NegativeClickListener(DialogUtils utils)
    {
        this.utils = utils;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
