/*
 * A click listener that opens the buy page at the URL WindowBuy derives from the DialogUtils
 * context; it does not dismiss the dialog itself.
 */
package com.evrivo.core;

import android.content.DialogInterface;

/**
 * The input dialog's neutral button: opens the buy page.
 */
final class NeutralClickListener implements DialogInterface.OnClickListener
{
    final DialogUtils utils;

    NeutralClickListener(DialogUtils utils)
    {
        this.utils = utils;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        WindowBuy.openBuyPage(utils.getContext(), WindowBuy.getBuyUrl(utils.getContext()));
    }
}
