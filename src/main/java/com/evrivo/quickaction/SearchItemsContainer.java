package com.evrivo.quickaction;

import android.app.Activity;

import com.evrivo.core.search.SearchQueryAbstract.QuickType;
import com.evrivo.quickaction.items.SearchModeItem;

/**
 * Search-mode actions: one item for each configured search type.
 */
public class SearchItemsContainer extends QuickItemsContainer
{
	public SearchItemsContainer(Activity activity, QuickType[] option)
	{
		super(activity, option);
	}

	@Override
	public final void setupItems()
	{
		for (QuickType type : getTypes())
			putItem(type, new SearchModeItem(getQuickListener()));
	}

	@Override
	public final QuickType getQuickType()
	{
		return QuickType.ALL_SEARCH;
	}
}
