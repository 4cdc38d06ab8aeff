/*
 * Dialog button handler that starts a quick search. It hides the keyboard and closes the dialog.
 * It then starts SearchActivity with the typed word, the action item's search type and the current
 * list index.
 */
package com.evrivo.langenscheidt.base_527b.german_english;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.evrivo.core.search.SearchQueryAbstract.QuickType;
import com.evrivo.quickaction.ActionItem;

final class SearchQuickClickListener
    implements android.content.DialogInterface.OnClickListener
{
    final ActionItem item;
    final EditText text;
    final DictionaryActivity activity;

    SearchQuickClickListener(DictionaryActivity dictionaryactivity, EditText edittext, ActionItem actionitem)
    {
        super();
        activity = dictionaryactivity;
        text = edittext;
        item = actionitem;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        DictionaryActivity.hideKeyboard(activity, text);
        dialoginterface.dismiss();
        QuickType quicktype = item.getQuickType();
        // The list index and the word are read at click time, so they reflect what is showing when
        // the user confirms.
        int listId = activity.listSource.currentListIndex();
        String word = text.getText().toString();
        Intent intent = (new Intent(activity, SearchActivity.class)).putExtra("word", word);
        intent.putExtra("type", quicktype.name());
        intent.putExtra("listId", listId);
        // Request code 205 lets the activity's onActivityResult recognise this search's result.
        activity.startActivityForResult(intent, 205);
    }
}
