package com.evrivo.quickaction.items;

import android.content.DialogInterface;

/**
 * Confirms the visit to the market page of the camera search app.
 */
final class GooglesMarketListener implements DialogInterface.OnClickListener
{
	final GooglesItem item;

	GooglesMarketListener(GooglesItem item)
	{
		this.item = item;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		item.openMarket();
	}
}
