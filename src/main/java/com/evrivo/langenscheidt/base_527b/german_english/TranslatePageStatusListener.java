/*
 * Page status callbacks for the translate activity. Navigation, page start and page finish each
 * just refresh the page state. A selected word is stored as the page view's tag and then shown.
 */
package com.evrivo.langenscheidt.base_527b.german_english;

import com.evrivo.core.WordItem;

final class TranslatePageStatusListener implements TranslateActivity.OnPageStatus
{
    final TranslateActivity activity;

    TranslatePageStatusListener(TranslateActivity translateactivity)
    {
        super();
        activity = translateactivity;
    }

    @Override
    public final void onNavigate()
    {
        TranslateActivity.updatePageState(activity);
    }

    @Override
    public final void onPageStarted()
    {
        TranslateActivity.updatePageState(activity);
    }

    @Override
    public final void onWordSelected(WordItem worditem)
    {
        // The tag is set before showWord, so the page view already carries the word when it is
        // shown.
        activity.pageHolder.getView().setTag(worditem);
        activity.showWord(worditem);
    }

    @Override
    public final void onPageFinished()
    {
        TranslateActivity.updatePageState(activity);
    }
}
