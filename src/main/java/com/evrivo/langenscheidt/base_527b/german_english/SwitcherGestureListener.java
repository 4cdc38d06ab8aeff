/*
 * Forwards down, fling and scroll gestures to the SwitcherLayout that the translate activity's
 * switcher is currently showing.
 */
package com.evrivo.langenscheidt.base_527b.german_english;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.evrivo.widget.SwitcherLayout;

final class SwitcherGestureListener extends GestureDetector.SimpleOnGestureListener
{
    final TranslateActivity activity;

    SwitcherGestureListener(TranslateActivity translateactivity)
    {
        super();
        activity = translateactivity;
    }

    @Override
    public final boolean onDown(MotionEvent motionevent)
    {
        // The current view must be a SwitcherLayout, or the cast throws.
        SwitcherLayout switcherlayout = (SwitcherLayout)activity.switcher.getCurrentView();
        if(motionevent != null)
            switcherlayout.startTouch();
        // Returning true from onDown is what lets the GestureDetector go on to report scroll and
        // fling for this gesture.
        return true;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        SwitcherLayout switcherlayout = (SwitcherLayout)activity.switcher.getCurrentView();
        // Null events are skipped, yet the gesture is still reported as handled.
        if(e1 != null && e2 != null)
            switcherlayout.fling(e1, e2);
        return true;
    }

   @Override
   public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
   {
       SwitcherLayout switcherlayout = (SwitcherLayout)activity.switcher.getCurrentView();
       if(e1 != null && e2 != null)
           switcherlayout.scroll(e1, e2);
       return true;
   }
}
