/*
 * Runnable that fills one row holder from the activity's search adapter when it runs.
 */
package com.evrivo.langenscheidt.base_527b.german_english;

import com.evrivo.core.adapter.HolderImpl;

final class DictionaryScrollRunnable
    implements Runnable
{
    final int index;
    final DictionaryActivity activity;
    /**
     * Both the index and the holder are fixed at construction, so the holder is filled for that
     * index.
     */
    final HolderImpl impl;

    DictionaryScrollRunnable(DictionaryActivity dictionaryactivity, int i, HolderImpl holderimpl)
    {
        super();
        activity = dictionaryactivity;
        index = i;
        impl = holderimpl;
    }

    @Override
    public final void run()
    {
        activity.searchAdapter.fillHolder(index, impl);
    }
}
