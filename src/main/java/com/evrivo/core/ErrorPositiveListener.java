/*
 * Dismisses the error dialog first and then asks DialogUtils to refresh, so the error dialog is
 * gone before the input dialog shows again.
 */
package com.evrivo.core;

import android.content.DialogInterface;

/**
 * The error dialog's retry button: shows the input dialog again.
 */
final class ErrorPositiveListener implements DialogInterface.OnClickListener
{
    final DialogUtils utils;

    ErrorPositiveListener(DialogUtils utils)
    {
        this.utils = utils;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        utils.refresh();
    }
}
