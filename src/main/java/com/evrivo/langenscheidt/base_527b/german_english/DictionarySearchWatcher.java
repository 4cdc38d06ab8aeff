/*
 * Text watcher on the search input that runs a search after every edit.
 */
package com.evrivo.langenscheidt.base_527b.german_english;

import android.text.Editable;
import android.text.TextWatcher;

final class DictionarySearchWatcher
    implements TextWatcher
{
    final DictionaryActivity activity;

    DictionarySearchWatcher(DictionaryActivity dictionaryactivity)
    {
        super();
        activity = dictionaryactivity;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
        // When the search controller reports that the new text ends a search, search mode is
        // switched off first. The search still runs for that same text.
        if(activity.getSearchController().endsSearch(editable.toString()))
            DictionaryActivity.setSearchMode(activity, false);
        DictionaryActivity.searchFor(activity, editable.toString());
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }
}
