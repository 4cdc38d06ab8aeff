package com.evrivo.langenscheidt.base_527b.german_english;

import android.widget.AbsListView;

final class DictionaryScrollListener
    implements android.widget.AbsListView.OnScrollListener
{
    final DictionaryActivity activity;

    DictionaryScrollListener(DictionaryActivity dictionaryactivity)
    {
        super();
        activity = dictionaryactivity;
    }

    @Override
    public final void onScroll(AbsListView abslistview, int i, int j, int k)
    {
    }

    /**
     * Fling and idle states leave the keyboard alone.
     */
    @Override
    public final void onScrollStateChanged(AbsListView abslistview, int scrollState)
    {
        // hide the keyboard once the user starts dragging the list
        if(scrollState == SCROLL_STATE_TOUCH_SCROLL)
            DictionaryActivity.hideKeyboard(activity, activity.searchInput);
    }
}
