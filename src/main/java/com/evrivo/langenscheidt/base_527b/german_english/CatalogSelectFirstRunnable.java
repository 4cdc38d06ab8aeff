/*
 * Runnable that moves the catalog activity's word list to its first row, position 0, each time it
 * runs.
 */
package com.evrivo.langenscheidt.base_527b.german_english;

final class CatalogSelectFirstRunnable
    implements Runnable
{
    final CatalogActivity activity;

    CatalogSelectFirstRunnable(CatalogActivity catalogactivity)
    {
        super();
        activity = catalogactivity;
    }

    @Override
    public final void run()
    {
        activity.wordList.setSelection(0);
    }
}
