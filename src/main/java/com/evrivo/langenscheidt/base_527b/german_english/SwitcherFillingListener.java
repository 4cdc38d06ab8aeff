/*
 * Fill callback for the translate page switcher. When a page exists in the requested direction, it
 * switches to that page at the given offset and then sets the translate direction from the same
 * flag.
 */
package com.evrivo.langenscheidt.base_527b.german_english;

import com.evrivo.widget.SwitcherLayout;

final class SwitcherFillingListener
    implements SwitcherLayout.IFilling
{
    final TranslateActivity activity;

    SwitcherFillingListener(TranslateActivity translateactivity)
    {
        super();
        activity = translateactivity;
    }

    @Override
    public final void onFill(boolean next, float offset)
    {
        if(TranslateActivity.canSwitchPage(activity, next))
        {
            TranslateActivity.switchPage(activity, next, offset);
            TranslateActivity.switchDirection(activity, TranslateActivity.TranslateDirection.fromFlag(next));
        }
    }
}
