/*
 * Full-text search adapter for the dictionary activity whose only change is to return the activity
 * itself as the sound player, so the activity must implement IPlaySound.
 */
package com.evrivo.langenscheidt.base_527b.german_english;

import android.content.Context;

import com.evrivo.core.Dictionary;
import com.evrivo.core.IPlaySound;
import com.evrivo.core.adapter.FullSearchTextAdapter;

import java.util.List;

final class DictionarySearchAdapter extends FullSearchTextAdapter
{
    final DictionaryActivity activity;

    DictionarySearchAdapter(DictionaryActivity dictionaryactivity, Context context, Dictionary dictionary, List list)
    {
        super(context, dictionary, list);
        activity = dictionaryactivity;
    }

    @Override
    public final IPlaySound getPlaySound()
    {
        return activity;
    }
}
