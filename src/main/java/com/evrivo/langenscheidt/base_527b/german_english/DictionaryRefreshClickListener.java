/*
 * Click handler that turns the activity's search mode on by calling setSearchMode with true;
 * DictionarySearchWatcher turns it off again.
 */
package com.evrivo.langenscheidt.base_527b.german_english;

import android.view.View;

final class DictionaryRefreshClickListener
    implements android.view.View.OnClickListener
{
    final DictionaryActivity activity;

    DictionaryRefreshClickListener(DictionaryActivity dictionaryactivity)
    {
        super();
        activity = dictionaryactivity;
    }

    @Override
    public final void onClick(View view)
    {
        DictionaryActivity.setSearchMode(activity, true);
    }
}
