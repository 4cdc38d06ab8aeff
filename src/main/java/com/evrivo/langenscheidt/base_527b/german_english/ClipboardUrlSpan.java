package com.evrivo.langenscheidt.base_527b.german_english;

import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

/**
 * Clickable link span over one word of the clipboard text. Clicking a different word records it as
 * selectedUrl, shows it, and moves the shared highlight span over that word. Clicking the word
 * that is already selected does nothing. Links are drawn bold, underlined and in the clipboard
 * link color.
 */
final class ClipboardUrlSpan extends URLSpan
{
    final ClipboardActivity activity;
    /**
     * Offset of the word within the text; the highlight runs from here for the length of the URL.
     */
    private int spanStart;

    public ClipboardUrlSpan(ClipboardActivity clipboardactivity, String url, int start)
    {
        super(url);
        activity = clipboardactivity;
        spanStart = start;
    }

    @Override
    public final void onClick(View view)
    {
        boolean newSelection;
        if(activity.selectedUrl != null && activity.selectedUrl.equals(getURL()))
            newSelection = false;
        else
            newSelection = true;
        if(newSelection)
        {
            activity.selectedUrl = getURL();
            activity.showUrl(activity.selectedUrl);
            // For example, a five-letter word at offset 12 is highlighted from 12 to 17.
            int end = spanStart + activity.selectedUrl.length();
            activity.text.removeSpan(activity.highlightSpan);
            // The one shared highlight span moves here from the
            // previous selection.
            activity.text.setSpan(activity.highlightSpan, spanStart, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            activity.textView.setText(activity.text);
        }
    }

    @Override
    public final void updateDrawState(TextPaint textpaint)
    {
        textpaint.setColor(activity.getResources().getColor(R.color.clipboard_link));
        textpaint.setFakeBoldText(true);
        textpaint.setUnderlineText(true);
    }
}
