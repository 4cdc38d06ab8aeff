/*
 * On click, asks the windowRegister of DialogUtils to register; a false result makes DialogUtils
 * show the error dialog, and a true result does nothing further here.
 */
package com.evrivo.core;

import android.content.DialogInterface;

/**
 * The input dialog's positive button: registers with the typed serial; a refused serial shows the
 * error dialog.
 */
final class PositiveClickListener implements DialogInterface.OnClickListener
{
    final DialogUtils utils;

    PositiveClickListener(DialogUtils utils)
    {
        this.utils = utils;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        if (!utils.windowRegister.register())
            utils.showErrorDialog();
    }
}
