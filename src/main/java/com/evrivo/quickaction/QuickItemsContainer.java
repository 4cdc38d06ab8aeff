/*
 * Base for groups of quick search items keyed by quick type: subclasses register items in
 * setupItems, and callers ask which registered types are currently available or fetch an item by
 * type. The listener stored here is only held so subclasses can hand it on to their items.
 */
package com.evrivo.quickaction;

import android.app.Activity;

import com.evrivo.core.search.SearchQueryAbstract;
import com.evrivo.quickaction.items.ISearchItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class QuickItemsContainer {

	protected Activity activity;
	/**
	 * A LinkedHashMap, so getAvailableTypes lists types in the order setupItems put them; putting
	 * a type again replaces its item but keeps its place.
	 */
	private Map<SearchQueryAbstract.QuickType, ISearchItem>	itemsByType;
  private OnQuickListener quickListener;
  private SearchQueryAbstract.QuickType[] types;

  /**
   * This constructor leaves activity null.
   */
  public QuickItemsContainer(SearchQueryAbstract.QuickType[] option) {
    types = option;
    itemsByType = new LinkedHashMap<SearchQueryAbstract.QuickType, ISearchItem>(3);
  }

	public QuickItemsContainer(Activity activity, SearchQueryAbstract.QuickType[] option) {
		this(option);
		this.activity = activity;
	}

	public abstract SearchQueryAbstract.QuickType getQuickType();

	/**
	 * Returns null for a type that no item was registered for.
	 */
	public final ISearchItem getItem(SearchQueryAbstract.QuickType quickType) {
		return itemsByType.get(quickType);
	}

	public abstract void setupItems();

	protected final void putItem(SearchQueryAbstract.QuickType quickType, ISearchItem item) {
		itemsByType.put(quickType, item);
	}

	public final OnQuickListener getQuickListener() {
		return quickListener;
	}

	public final void setQuickListener(OnQuickListener quickListener) {
		this.quickListener = quickListener;
	}

	public final SearchQueryAbstract.QuickType[] getTypes() {
		return types;
	}

	public final List<SearchQueryAbstract.QuickType> getAvailableTypes() {
		List<SearchQueryAbstract.QuickType> result = new ArrayList<SearchQueryAbstract.QuickType>(3);
		for (SearchQueryAbstract.QuickType quickType : itemsByType.keySet()) {
			if (itemsByType.get(quickType).isAvailable()) {
				result.add(quickType);
			}
		}
		return result;
	}

}
