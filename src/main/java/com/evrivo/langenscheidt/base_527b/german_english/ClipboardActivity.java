/*
 * Shows the text from the "text" extra, then starts SpannableLoadTask with that text and the
 * "words" extra list. buildSpannable and showText are static helpers that take the activity
 * explicitly. Touches on the text view go to ClipboardSpanClearListener, and gestures on the
 * header view gestureView go to ClipboardGestureListener, which gets the launcher's dictionary.
 * showUrl and resetSpan set and clear the header text and activeSpan together. The activity
 * finishes at once when the launcher has no dictionary.
 */
package com.evrivo.langenscheidt.base_527b.german_english;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.view.GestureDetector;
import android.view.View;
import android.widget.TextView;

import com.evrivo.core.Launcher;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Shows the clipboard text with every known word as a link. A tap on a link selects the word and
 * shows it in the header; a tap on the header opens its translation.
 */
public class ClipboardActivity extends ThemeActivity
{
    // the separators ClipboardManager splits the clipboard text with
    static final String SEPARATORS = " .,!?;:()~/[]<>";

    SpannableStringBuilder text;
    TextView textView;
    View gestureView;
    String selectedUrl;
    Object activeSpan;
    final Object highlightSpan = new BackgroundColorSpan(0xffffd54f);

    /**
     * Tokenizes with returnDelims true, so separators also advance position and each span stays
     * aligned with the original string. For example, "Hund, Katze" gives "Hund" at 0, "," at 4, "
     * " at 5 and "Katze" at 6, so a known "Katze" is linked over 6 to 11. A null list returns the
     * text without links, and matching is exact and case-sensitive through contains.
     */
    static SpannableStringBuilder buildSpannable(ClipboardActivity activity, String s, ArrayList words)
    {
        SpannableStringBuilder result = new SpannableStringBuilder(s);
        if(words == null)
            return result;
        StringTokenizer st = new StringTokenizer(s, SEPARATORS, true);
        int position = 0;
        while(st.hasMoreTokens())
        {
            String token = st.nextToken();
            if(words.contains(token))
                result.setSpan(new ClipboardUrlSpan(activity, token, position), position, position + token.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            position += token.length();
        }
        return result;
    }

    static void showText(ClipboardActivity activity, SpannableStringBuilder s)
    {
        activity.textView.setText(s);
    }

    static void resetSpan(ClipboardActivity activity)
    {
        activity.activeSpan = null;
        activity.selectedUrl = null;
        ((TextView)activity.gestureView).setText(null);
    }

    /**
     * Puts the tapped word into the header view and records highlightSpan as the active span;
     * resetSpan undoes both and also clears selectedUrl.
     */
    final void showUrl(String url)
    {
        ((TextView)gestureView).setText(url);
        activeSpan = highlightSpan;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clipboard);
        setActivityTitle(getString(R.string.clipboard_title));

        Launcher l = ((LaunchApplication)getApplicationContext()).getLauncher();
        if(!l.hasDictionary())
        {
            finish();
            return;
        }
        textView = (TextView)findViewById(R.id.clipboard_text);
        gestureView = findViewById(R.id.clipboard_word);
        // LinkMovementMethod is what makes the ClipboardUrlSpan links inside the text respond to
        // taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setOnTouchListener(new ClipboardSpanClearListener(this));
        GestureDetector detector = new GestureDetector(this, new ClipboardGestureListener(this, l.getDictionary()));
        gestureView.setOnTouchListener(new ClipboardTouchListener(this, detector));
        findViewById(R.id.clipboard_help).setOnClickListener(new ClipboardHelpClickListener(this));

        Intent intent = getIntent();
        String s = intent.getStringExtra("text");
        textView.setText(s);
        new SpannableLoadTask(this, s, intent.getStringArrayListExtra("words")).execute();
    }
}
