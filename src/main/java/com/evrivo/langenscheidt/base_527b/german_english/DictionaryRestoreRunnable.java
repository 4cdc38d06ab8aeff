/*
 * Runnable that calls restoreList on the dictionary activity, so the restore can be posted to run
 * later.
 */
package com.evrivo.langenscheidt.base_527b.german_english;

final class DictionaryRestoreRunnable
    implements Runnable
{
    final DictionaryActivity activity;

    DictionaryRestoreRunnable(DictionaryActivity dictionaryactivity)
    {
        super();
        activity = dictionaryactivity;
    }

    @Override
    public final void run()
    {
        DictionaryActivity.restoreList(activity);
    }
}
