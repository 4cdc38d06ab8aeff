package com.evrivo.quickaction.items;

import com.evrivo.quickaction.ActionItem;

/**
 * What a quick-action type does: whether it can be offered, and what choosing it starts.
 */
public interface ISearchItem
{
	boolean isAvailable();

	void launch(ActionItem actionItem);
}
