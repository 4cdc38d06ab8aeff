/*
 * Click handler that hides the keyboard and then opens HelpActivity for the quick search type of
 * the stored action item.
 */
package com.evrivo.langenscheidt.base_527b.german_english;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.evrivo.quickaction.ActionItem;

final class HelpClickListener
    implements android.view.View.OnClickListener
{
    final Context context;
    final ActionItem item;
    final DictionaryActivity activity;
    final EditText text;

    HelpClickListener(DictionaryActivity dictionaryactivity, EditText edittext, Context context1, ActionItem actionitem)
    {
        super();
        activity = dictionaryactivity;
        text = edittext;
        context = context1;
        item = actionitem;
    }

    @Override
    public final void onClick(View view)
    {
        DictionaryActivity.hideKeyboard(activity, text);
        // The type is sent as the enum constant's name under the extra key "type", the same key
        // SearchQuickClickListener uses.
        context.startActivity((new Intent(context, HelpActivity.class)).putExtra("type", item.getQuickType().name()));
    }
}
