/*
 * Touch handler that, on any touch, removes the activity's active span from the clipboard text,
 * redraws the text and resets the span state.
 */
package com.evrivo.langenscheidt.base_527b.german_english;

import android.view.MotionEvent;
import android.view.View;

final class ClipboardSpanClearListener
    implements android.view.View.OnTouchListener
{
    final ClipboardActivity activity;

    ClipboardSpanClearListener(ClipboardActivity clipboardactivity)
    {
        super();
        activity = clipboardactivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        // When no span is active, nothing is removed or redrawn.
        if(activity.activeSpan != null)
        {
            activity.text.removeSpan(activity.activeSpan);
            activity.textView.setText(activity.text);
            ClipboardActivity.resetSpan(activity);
        }
        // Returning false leaves the touch unconsumed, so the view still handles it.
        return false;
    }
}
