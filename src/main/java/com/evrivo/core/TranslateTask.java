/*
 * Runs through the clipboard text's tokens on a background thread and keeps each distinct token
 * the dictionary resolves to an entry with an id. Back on the UI thread, it starts
 * ClipboardActivity from the manager's activity with the original text and that list. The
 * tokenizer is consumed while it is read.
 */
package com.evrivo.core;

import android.content.Intent;
import android.os.AsyncTask;

import com.evrivo.langenscheidt.base_527b.german_english.ClipboardActivity;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Looks up each word of a clipboard text off the UI thread and opens ClipboardActivity with the
 * text and the words the dictionary knows.
 */
public class TranslateTask extends AsyncTask
{
    final ClipboardManager manager;
    private final Dictionary dictionary;
    private final StringTokenizer tokens;
    private final String text;

    public TranslateTask(ClipboardManager manager, Dictionary dictionary, StringTokenizer tokens, String text)
    {
        this.manager = manager;
        this.dictionary = dictionary;
        this.tokens = tokens;
        this.text = text;
    }

    @Override
    protected final Object doInBackground(Object[] objects)
    {
        ArrayList<String> words = new ArrayList<String>();
        while (tokens.hasMoreTokens())
        {
            String word = tokens.nextToken();
            // The contains test comes first, so a repeated token costs no second dictionary
            // lookup, and the list keeps first-seen order. A token whose lookup gives null or id
            // -1 is dropped. For "der Hund der", the second "der" is skipped.
            if (!words.contains(word) && Utils.hasWordId(dictionary.lookupWord(word, true)))
                words.add(word);
        }
        return words;
    }

    @Override
    protected final void onPostExecute(Object words)
    {
        super.onPostExecute(words);
        Intent intent = new Intent(manager.activity, ClipboardActivity.class);
        intent.putExtra("text", text);
        // The cast holds because doInBackground always returns an ArrayList of strings.
        intent.putStringArrayListExtra("words", (ArrayList<String>) words);
        manager.activity.startActivity(intent);
    }
}
