/*
 * Scrolls the dictionary list to a word found through the index adapter. selectedIndex takes the
 * found position even when it is -1, but the list moves only on a hit. A null word changes
 * nothing.
 */
package com.evrivo.langenscheidt.base_527b.german_english;

import com.evrivo.core.IScrollToWord;

final class DictionaryScrollToWordListener implements IScrollToWord
{
    final DictionaryActivity activity;

    DictionaryScrollToWordListener(DictionaryActivity dictionaryactivity)
    {
        super();
        activity = dictionaryactivity;
    }

    @Override
    public final void scrollToWord(String s)
    {
        if(s != null)
        {
            int position = activity.getIndexAdapter().findPosition(s);
            activity.selectedIndex = position;
            if(position != -1)
                activity.listView.setSelection(position);
        }
    }
}
