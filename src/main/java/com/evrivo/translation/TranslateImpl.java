/*
 * Connects the translation WebView to the launcher. It loads built HTML, turns clicks on the
 * page's custom URL schemes into dictionary actions, and keeps a position in the launcher's search
 * history for back and forward. TranslateWebViewClient writes finished pages back into firstItem,
 * overrideItem and the history, and hands clicked URLs to handleUrl. navigateBack and
 * navigateForward move historyPosition and reload the item there, while commitHistory truncates at
 * it and returns to 0. ProgressHandler shows a loading dialog only for slow lookups.
 */
package com.evrivo.translation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.evrivo.core.ClientState;
import com.evrivo.core.DialogUtils;
import com.evrivo.core.History;
import com.evrivo.core.Launcher;
import com.evrivo.core.WindowBuy;
import com.evrivo.core.WordItem;
import com.evrivo.langenscheidt.base_527b.german_english.R;
import com.evrivo.langenscheidt.base_527b.german_english.TranslateActivity;
import com.evrivo.langenscheidt.base_527b.german_english.TranslateActivity.OnPageStatus;
import com.evrivo.langenscheidt.base_527b.german_english.WebImage;

import java.util.List;

public class TranslateImpl
  implements ITranslationTarget
{
  Activity activity;
  Launcher launcher;
  TranslateActivity.OnPageStatus pageStatusListener = null;
  private Handler progressHandler;
  private WebView webView;
  /**
   * Index of the displayed item in history. The navigation methods keep it between 0 and size-1,
   * and commitHistory and info links reset it to 0.
   */
  int historyPosition = 0; 
  private History history; 
  /**
   * First item whose translation page finished loading; TranslateWebViewClient sets it once.
   */
  WordItem firstItem = null;
  /**
   * Item of the last finished translation page; getCurrentItem prefers it over ClientState.
   */
  private WordItem overrideItem = null;
  
  public TranslateImpl(Activity activity, Launcher launcher) {
    this.activity = activity;
    this.launcher = launcher;
    this.progressHandler = new ProgressHandler(this.activity);
    history = this.launcher.getRecentSearches();
  }

  /**
   * Finishes the launcher's current builder, which drops its formatter and output.
   */
  private void hideDictionaryPopup() {
	if (launcher.getBuilder() != null) {
		launcher.getBuilder().onFinish();  
	}
  }

  /**
   * Synchronized, so two reloads never run at once on this object. The old page is cleared and the
   * builder finished before the lookup starts.
   */
  private synchronized void reloadCurrentItem() {
    clearPage(); 
    hideDictionaryPopup();
    WordItem item = history.get(historyPosition);
    notifyPageStatusListener();
    launcher.lookupItem(item);
  }
  
  private void notifyPageStatusListener() {
    if (pageStatusListener != null)
      pageStatusListener.onNavigate();
  }
  
  public final WebView getWebView() {
	return webView;
  }

  public final void setWebView(WebView w){
    this.webView = w;
    }
 
  /**
   * Position 0 disables back, and with a single history entry it also disables forward. The last
   * position disables forward, and any other position enables both. For example, with three
   * entries position 1 enables both and position 2 enables only back.
   */
  public final void updateNavigationButtons(ImageButton forward,
                                        ImageButton back) {
    forward.setEnabled(true);
    back.setEnabled(true);
    int histSize = history.size();
    if (historyPosition <= 0) {
      if (histSize == 1) {
        forward.setEnabled(false);
        back.setEnabled(false);
      } else {
        back.setEnabled(false);
      }
    } else {
      if (historyPosition ==  histSize-1) {
        forward.setEnabled(false);
      } else {
        forward.setEnabled(true);
        back.setEnabled(true);
        }
      }
    }

  public final void addToHistory(WordItem item) {
	  history.add(item);
    }

  public final void setPageStatusListener(TranslateActivity.OnPageStatus listener)
  {
    this.pageStatusListener = listener;
  }

  public final void loadHtml(String html)
  {
    // The fake:/translation base URL lets TranslateWebViewClient tell translation pages apart from
    // other loads. It also lets self links resolve anchors inside the same page.
    this.webView.loadDataWithBaseURL("fake:/translation", html, "text/html", "UTF-8", null);
  }


  public final void clearPage() {
    this.webView.stopLoading();
    this.webView.loadData("", "text/html", "UTF-8");
  }
  
  /**
   * Returns true when the URL was handled here, so the WebView does not load it. Unrecognised
   * schemes return false and load normally.
   */
  public final boolean handleUrl(Activity activity, String clickUrl) {
    boolean overridingDone = false;
    Uri localUri = Uri.parse(clickUrl);
    String schemeName = localUri.getScheme();
    
    // Every click except a table link closes the dictionary popup first.
    if(schemeName.compareTo("table")!=0){
      hideDictionaryPopup();
      }
    List pathSegments = localUri.getPathSegments();
    int dictionaryId=0;
    // The first path segment is read as the dictionary id, e.g. 3 for dict:/3?lang=de#word. A
    // missing or non-numeric segment leaves 0.
    try {
      String dictionaryIdStr = (String)pathSegments.get(0);
      dictionaryId = Integer.parseInt(dictionaryIdStr);
    } catch (Exception e) {
      ; //No dictioneryId
    }

    if (schemeName.equals("dict")) {
      String langStr = localUri.getQueryParameter("lang");
        if ((activity instanceof TranslateActivity))
        {
          TranslateActivity activ = ((TranslateActivity)activity);
          // An activity opened for a result hands the whole URL back and closes instead of
          // navigating.
          if (activ.isForResult()) {
            Intent intent = new Intent().putExtra("url", clickUrl);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
            overridingDone = true;
          }
        }
        if (!overridingDone)
        {
          // The fragment holds the URL-encoded word. History is committed before the new lookup,
          // as for a successful link.
          String word = java.net.URLDecoder.decode(localUri.getFragment());
          commitHistory();
          notifyPageStatusListener();
          launcher.openDictionaryById(word, langStr);
        }
      overridingDone = true;
    } else if (schemeName.equals("sound")) {
      String wordSoundIdStr = localUri.getQueryParameter("id");
      int wordSoundId = Integer.valueOf(wordSoundIdStr).intValue();
      launcher.showWordAt(dictionaryId, wordSoundId);
      overridingDone = true;
    } else if (schemeName.equals("extsnd")) {
        String extDictIdStr = localUri.getQueryParameter("extDixtId");
        Integer.valueOf(extDictIdStr).intValue();
        java.net.URLDecoder.decode(localUri.getFragment());
        overridingDone = true;
    } else if (schemeName.equals("link")) {
      String wordStr = localUri.getFragment();
      boolean self = Boolean.parseBoolean(localUri.getQueryParameter("self"));
      // A self link only scrolls the loaded page to the anchor named by the fragment.
      if (self) 
        webView.loadUrl("fake:/translation#"+wordStr);
        else {
          int itemId = Integer.parseInt(localUri.getQueryParameter("id"));
          int type = Integer.parseInt(localUri.getQueryParameter("type"));
          // The type number picks the enum by position: 0 is GoToWord and 1 is GoToLevel.
          HTMLBuilder.NavigationTypeEnum navigationType = HTMLBuilder.NavigationTypeEnum.values()[type];
          boolean result = launcher.navigate(dictionaryId, itemId, navigationType, wordStr, activity);
          if (result) {
                notifyPageStatusListener();
        	  commitHistory();
            }
          }
      overridingDone = true;
    } else if (schemeName.equals("info")) {
      historyPosition = 0;
      String infoId= localUri.getFragment();
      launcher.lookupAndSend( dictionaryId, infoId);
      overridingDone = true;
    } else if (schemeName.equals("image")) {
      Intent intent = new Intent(this.activity,
                                 WebImage.class);
      intent.putExtra("tag", "img");
      // The image address is rebuilt as http with the same authority and path, dropping the query
      // and fragment.
      Uri path = new Uri.Builder().scheme("http").encodedAuthority(localUri.getAuthority()).encodedPath(localUri.getPath()).build();
      intent.putExtra("url", path.toString());
      this.activity.startActivity(intent);
      overridingDone = true;
    } else if (schemeName.equals("table")) {
      Intent intent = new Intent(this.activity,
                                 WebImage.class);
      intent.putExtra("tag", "table");
      // The leading slash is cut, so the viewer receives the path alone.
      intent.putExtra("url", localUri.getPath().substring(1));
      this.activity.startActivity(intent);
      overridingDone = true;
    } else if (schemeName.equals("mailto")) {
      Intent email = new Intent("android.intent.action.SENDTO", localUri);
      this.activity.startActivity(email);
      overridingDone = true;
    } else if (schemeName.equals("http")) {
      String regOrHttp = localUri.getAuthority();
      // An http link whose authority is "Registration" opens the registration input dialog. Every
      // other http link goes to the buy page with the decoded URL.
      if (regOrHttp.equals("Registration")) {
        DialogUtils utils = DialogUtils.getInstance();
        utils.init(this.activity);
        utils.showInputDialog();
      } else {
        WindowBuy.openBuyPage(this.activity, java.net.URLDecoder.decode(clickUrl));
        }
        overridingDone = true;
      }
    return overridingDone;
    }

  public final void setupWebView(WebView view)
  {
    // Recreates the progress handler and rereads the history. JavaScript must stay enabled for the
    // page's g helper, the bundled functions.js, and showBlocks and hideBlocks.
    this.progressHandler = new ProgressHandler(this.activity);
    history = this.launcher.getRecentSearches();
    view.getSettings().setJavaScriptEnabled(true);
    view.getSettings().setLightTouchEnabled(true);
    view.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
    view.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
    view.setFocusable(true);
    view.setFocusableInTouchMode(true);
    view.setWebViewClient(new TranslateWebViewClient(this));
  }

  public final void setCurrentItem(WordItem wordItem)
  {
    this.overrideItem = wordItem;
  }

  public final void navigateForward() {
    // Steps one entry on and reloads. Past the end the step is undone, e.g. with three entries
    // position 2 stays 2 without a reload.
    this.historyPosition ++;
    if(this.historyPosition<history.size()) {
      reloadCurrentItem();
    }
    else this.historyPosition--;
    }

  public final void navigateBack() {
    // Steps one entry back and reloads. Below 0 the step is undone without a reload.
    this.historyPosition--;
    if (this.historyPosition>=0) {
      reloadCurrentItem();
     }
     else this.historyPosition++;
   }

  public final void commitHistory() {
    // Cuts the history at the current position through History.truncate and returns to position 0.
    history.truncate(historyPosition); 
    historyPosition = 0;
    }

public final Handler getProgressHandler() {
  return this.progressHandler;
  }
  
  public final WordItem getInitialItem() {
    return firstItem;
}

public final WordItem getCurrentItem() {
    if(overrideItem!=null) return overrideItem;
    return ClientState.getCurrentWord();
}

public final void showBlocks()
{
  this.webView.loadUrl("javascript:ShowBlocks()");
}

public final void hideBlocks()
{
  this.webView.loadUrl("javascript:HideBlocks()");
}

  /**
   * Drives a blocking, non-cancellable loading dialog through three message codes: 0 starts a
   * delayed show, 13 is that show, and 14 ends it.
   */
  public static class ProgressHandler extends Handler
  {
    ProgressDialog dialog;
    Activity activity;

    public ProgressHandler(Activity activity)
    {
      this.activity = activity;
      this.dialog = new ProgressDialog(activity);
      this.dialog.setMessage(activity.getString(R.string.loading));
      this.dialog.setIndeterminate(true);
      this.dialog.setCancelable(false);
    }

    public final boolean isDialogShowing()
    {
      return this.dialog.isShowing();
    }

    @Override
    public void handleMessage(Message message)
    {
      switch (message.what)
      {
      case 0:
        // show the dialog only if the translation takes longer than a second
        sendMessageDelayed(obtainMessage(13), 1000L);
        break;
      // Drops a show still pending and dismisses a dialog that is showing.
      case 14:
        // For example, with message 0 followed by 14 after 600 ms, the delayed 13 is removed and
        // no dialog ever appears.
        removeMessages(13);
        if ((this.dialog != null) && (this.dialog.isShowing()))
          this.dialog.dismiss();
        break;
      case 13:
        // A show that arrives while the dialog is already up, or while the activity is finishing,
        // is ignored.
        if (((this.dialog != null) && (this.dialog.isShowing())) || (this.activity.isFinishing()))
          break;
        this.dialog.show();
        break;
      default:
        super.handleMessage(message);
        break;
      }
    }
  }
}
