/*
 * Scrolls the dictionary list to a typed word, but only when the activity's adapter is a
 * SimpleDictionaryAdapter. It keeps the activity's selectedIndex in step with the adapter's
 * current position. Empty words and other adapter types are ignored.
 */
package com.evrivo.langenscheidt.base_527b.german_english;

import android.text.TextUtils;

import com.evrivo.core.IScrollToWord;
import com.evrivo.core.adapter.DictionaryAdapterAbstract;
import com.evrivo.core.adapter.SimpleDictionaryAdapter;

final class AdapterScrollToWordListener implements IScrollToWord
{
    final DictionaryActivity activity;

    AdapterScrollToWordListener(DictionaryActivity dictionaryactivity)
    {
        super();
        activity = dictionaryactivity;
    }

    @Override
    public final void scrollToWord(String s)
    {
        if(!TextUtils.isEmpty(s))
        {
            DictionaryAdapterAbstract dictionaryadapterabstract = activity.getAdapter();
            if(dictionaryadapterabstract instanceof SimpleDictionaryAdapter)
            {
                SimpleDictionaryAdapter simpledictionaryadapter = (SimpleDictionaryAdapter)dictionaryadapterabstract;
                // The previous index is saved so that, on a miss, it can be compared with where
                // the adapter ended up.
                int oldIndex = activity.selectedIndex;
                if(simpledictionaryadapter.moveToWord(s))
                {
                    activity.selectedIndex = SimpleDictionaryAdapter.getCurrentPosition();
                } else
                {
                    int current = SimpleDictionaryAdapter.getCurrentPosition();
                    // On a miss the selection is cleared only if the adapter landed more than one
                    // row away. For example, with old index 10, current 12 clears and current 11
                    // keeps it; a negative current position never clears.
                    if(current >= 0 && Math.abs(oldIndex - current) > 1)
                        simpledictionaryadapter.clearSelection();
                }
                // A miss keeps the list at the last word found.
                if(activity.selectedIndex >= 0)
                    activity.listView.setSelection(activity.selectedIndex);
            }
        }
    }
}
