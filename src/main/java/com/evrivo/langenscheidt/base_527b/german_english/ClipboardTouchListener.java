/*
 * Touch handler that passes every event first to the given GestureDetector and then to the
 * activity's gestureView.
 */
package com.evrivo.langenscheidt.base_527b.german_english;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class ClipboardTouchListener
    implements android.view.View.OnTouchListener
{
    final ClipboardActivity activity;
    final GestureDetector detector;

    ClipboardTouchListener(ClipboardActivity clipboardactivity, GestureDetector gesturedetector)
    {
        super();
        activity = clipboardactivity;
        detector = gesturedetector;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        // The detector's result is ignored, so only gestureView's result decides whether the event
        // is consumed.
        detector.onTouchEvent(motionevent);
        return activity.gestureView.onTouchEvent(motionevent);
    }
}
