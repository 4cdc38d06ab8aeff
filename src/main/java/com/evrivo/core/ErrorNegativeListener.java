/*
 * A button listener that only dismisses the dialog it belongs to; nothing else happens on the
 * click.
 */
package com.evrivo.core;

import android.content.DialogInterface;

/**
 * The error dialog's exit button: closes the error dialog; the app stays unregistered.
 */
final class ErrorNegativeListener implements DialogInterface.OnClickListener
{
    final DialogUtils utils;

    ErrorNegativeListener(DialogUtils utils)
    {
        this.utils = utils;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
