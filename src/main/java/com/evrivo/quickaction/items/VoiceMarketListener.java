package com.evrivo.quickaction.items;

import android.content.DialogInterface;

/**
 * Confirms the visit to the market page of the voice search.
 */
final class VoiceMarketListener implements DialogInterface.OnClickListener
{
	final VoiceItem item;

	VoiceMarketListener(VoiceItem item)
	{
		this.item = item;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		item.openMarket();
	}
}
