/*
 * Runnable that destroys the given WebView when run, so the destroy can be posted to happen later
 * instead of at once.
 */
package com.evrivo.langenscheidt.base_527b.german_english;

import android.webkit.WebView;

final class WebViewDestroyer
    implements Runnable
{
    final WebView webView;
    final TranslateActivity activity;

    WebViewDestroyer(TranslateActivity translateactivity, WebView webview)
    {
        super();
        activity = translateactivity;
        webView = webview;
    }

    @Override
    public final void run()
    {
        webView.destroy();
    }
}
