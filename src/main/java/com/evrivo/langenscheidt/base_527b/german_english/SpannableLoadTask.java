/*
 * Builds the clipboard text's spannable off the main thread and then hands it to the activity for
 * display. doInBackground stores the result in activity.text and also returns it. onPostExecute,
 * which runs on the UI thread, shows that same object.
 */
package com.evrivo.langenscheidt.base_527b.german_english;

import android.os.AsyncTask;
import android.text.SpannableStringBuilder;

import java.util.ArrayList;

final class SpannableLoadTask extends AsyncTask
{
    final ClipboardActivity activity;
    private String text;
    private ArrayList words;

    public SpannableLoadTask(ClipboardActivity clipboardactivity, String s, ArrayList arraylist)
    {
        super();
        activity = clipboardactivity;
        text = s;
        words = arraylist;
    }

    @Override
    protected final Object doInBackground(Object[] params)
    {
        activity.text = ClipboardActivity.buildSpannable(activity, text, words);
        return activity.text;
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        SpannableStringBuilder spannablestringbuilder = (SpannableStringBuilder)result;
        super.onPostExecute(spannablestringbuilder);
        ClipboardActivity.showText(activity, spannablestringbuilder);
    }
}
