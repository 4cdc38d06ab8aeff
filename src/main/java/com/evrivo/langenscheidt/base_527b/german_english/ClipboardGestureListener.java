/*
 * Gesture callbacks for the clipboard view, where only a single tap does any work. The tap looks
 * up the word held in the activity's selectedUrl. A found entry opens its translation; otherwise
 * the text becomes the search word in ClientState. Every callback returns false, so none of them
 * consumes the event.
 */
package com.evrivo.langenscheidt.base_527b.german_english;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.evrivo.core.ClientState;
import com.evrivo.core.Dictionary;
import com.evrivo.core.Utils;
import com.evrivo.core.WordItem;

final class ClipboardGestureListener
    implements GestureDetector.OnGestureListener
{
    /**
     * Always true, and passed as the second argument of lookupWord.
     */
    final boolean autoSelect;
    final Dictionary dictionary;
    final ClipboardActivity activity;

    ClipboardGestureListener(ClipboardActivity clipboardactivity, Dictionary dictionary1)
    {
        super();
        activity = clipboardactivity;
        dictionary = dictionary1;
        autoSelect = true;
    }

    @Override
    public final boolean onDown(MotionEvent motionevent)
    {
        return false;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent motionevent)
    {
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        return false;
    }

    @Override
    public final void onShowPress(MotionEvent motionevent)
    {
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent motionevent)
    {
        String s = activity.selectedUrl;
        // A tap does nothing until a word has been selected.
        if(s != null)
        {
            WordItem worditem = dictionary.lookupWord(s, autoSelect);
            // hasWordId decides between opening the entry's translation and only storing the text
            // as the next search word.
            if(Utils.hasWordId(worditem))
            {
                Log.d("EvriVo", activity.getClass().getSimpleName() + ": translate Clipboard");
                Utils.startTranslateWithItem(activity, worditem);
            } else
            {
                ClientState.setSearchWord(s);
            }
        }
        return false;
    }
}
