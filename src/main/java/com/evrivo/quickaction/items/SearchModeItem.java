package com.evrivo.quickaction.items;

import com.evrivo.quickaction.OnQuickListener;

/**
 * A search mode (wildcard, fuzzy, ...): its listener asks for the word and runs the search.
 */
public class SearchModeItem extends BaseSearchItem
{
	public SearchModeItem(OnQuickListener listener)
	{
		setQuickListener(listener);
	}

	@Override
	public final boolean isAvailable()
	{
		return true;
	}
}
