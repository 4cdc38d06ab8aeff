/*
 * WebViewClient of AboutActivity that hands every link to an ACTION_VIEW intent through the
 * activity. Returning true stops the WebView from loading the link itself, so the about page never
 * navigates.
 */
package com.evrivo.langenscheidt.base_527b.german_english;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The about page's WebViewClient: a link opens outside the app, in the activity that handles it.
 */
final class NeutralClickListener extends WebViewClient
{
    final AboutActivity activity;

    NeutralClickListener(AboutActivity aboutactivity)
    {
        super();
        activity = aboutactivity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webview, String s)
    {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(s)));
        return true;
    }
}
