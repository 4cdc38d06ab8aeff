package com.evrivo.langenscheidt.base_527b.german_english;

import android.os.AsyncTask;

/**
 * Builds the about page off the UI thread: the about.html template when the assets hold it, else
 * the page built from the dictionary info; then shows it in the activity's WebView.
 */
final class TranslateTask extends AsyncTask
{
    final AboutActivity activity;

    TranslateTask(AboutActivity aboutactivity)
    {
        super();
        activity = aboutactivity;
    }

    @Override
    protected final Object doInBackground(Object[] params)
    {
        if(Boolean.TRUE.equals(AboutActivity.aboutHtmlPresent))
            return activity.loadAboutHtml();
        return activity.buildInfoHtml();
    }

    @Override
    protected final void onPostExecute(Object html)
    {
        super.onPostExecute(html);
        if(activity.webView != null && html != null)
            activity.webView.loadDataWithBaseURL(null, (String)html, "text/html", "UTF-8", null);
    }
}
