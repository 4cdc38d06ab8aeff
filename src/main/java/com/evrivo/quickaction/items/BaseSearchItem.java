package com.evrivo.quickaction.items;

import com.evrivo.quickaction.ActionItem;
import com.evrivo.quickaction.OnQuickListener;

/**
 * An item that tells its quick listener when it is launched.
 */
public abstract class BaseSearchItem implements ISearchItem
{
	private OnQuickListener quickListener;

	public final void setQuickListener(OnQuickListener quickListener)
	{
		this.quickListener = quickListener;
	}

	@Override
	public void launch(ActionItem actionItem)
	{
		if (quickListener != null)
			quickListener.onQuickAction(actionItem);
	}
}
