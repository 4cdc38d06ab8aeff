package com.evrivo.quickaction;

import android.view.View;

/**
 * The popup header's click: closes the popup and opens the help of its types.
 */
final class HeaderClickListener implements View.OnClickListener
{
	final QuickActionClickListener quickActionListener;

	HeaderClickListener(QuickActionClickListener quickActionListener)
	{
		this.quickActionListener = quickActionListener;
	}

	@Override
	public final void onClick(View view)
	{
		quickActionListener.searchQuickAction.quickAction.dismiss();
		new HelpClickListener(quickActionListener).onClick(view);
	}
}
