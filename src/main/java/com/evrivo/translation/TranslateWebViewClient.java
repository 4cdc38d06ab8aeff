/*
 * Reports WebView page events to TranslateImpl and routes link clicks to it. When a translation
 * page (base URL fake:/translation from loadHtml) finishes, the current word becomes the owner's
 * current item, the first item is fixed once, and history may grow. The listener then hears
 * onWordSelected before onPageFinished.
 */
package com.evrivo.translation;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evrivo.core.ClientState;
import com.evrivo.core.WordItem;
import com.evrivo.langenscheidt.base_527b.german_english.TranslateActivity;

final class TranslateWebViewClient extends WebViewClient
{
  final TranslateImpl owner;

  TranslateWebViewClient(TranslateImpl owner)
  {
    this.owner = owner;
  }

  @Override
  public final void onPageFinished(WebView view, String url)
  {
    if (url.startsWith("fake:/translation")) {
      WordItem wordItem = ClientState.getCurrentWord();
      if (this.owner.firstItem == null)
        this.owner.firstItem = wordItem;
      this.owner.setCurrentItem(wordItem);
      boolean forResult = (this.owner.activity instanceof TranslateActivity) ? ((TranslateActivity)this.owner.activity).isForResult() : false;
      // Added to history only at position 0, when the item is not from history, the activity was
      // not started for a result, and isDictMissing reports the list as a dictionary list, not additional info.
      if ((wordItem != null) && (this.owner.historyPosition == 0) && (!wordItem.isFromHistory()) && (!forResult) &&
        (this.owner.launcher.isDictMissing(wordItem.getListIndex())))
      { this.owner.addToHistory(wordItem);      }
      if (this.owner.pageStatusListener != null) {
        this.owner.pageStatusListener.onWordSelected(wordItem);
        this.owner.pageStatusListener.onPageFinished();
      }
    }
  }

  @Override
  public final void onPageStarted(WebView view, String url, Bitmap favicon)
  {
   super.onPageStarted(view, url, favicon);
    if (this.owner.pageStatusListener != null)
      this.owner.pageStatusListener.onPageStarted();
  }

  @Override
  public final boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    // The owner's activity must be a TranslateActivity here. While it is locked, every click is
    // swallowed and nothing loads.
    TranslateActivity translateActivity = (TranslateActivity)this.owner.activity;
    if (translateActivity.isLocked())
      return true;
    // False lets the WebView load URLs that handleUrl does not recognise.
    return this.owner.handleUrl(translateActivity, url);
  }
}
