/*
 * Translates the clipboard text when the "key_clipboard" preference is on (it is on by default)
 * and the text differs, by the dictionary's case-insensitive compare, from the last text handled.
 * That last text is kept under "word_before" in the default preferences. Text that splits into
 * several tokens goes to a TranslateTask. A single token is looked up and opened for translation,
 * or is stored as the search word when the lookup finds nothing.
 */
package com.evrivo.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.StringTokenizer;

public class ClipboardManager {

  private android.text.ClipboardManager clipboard;
  Activity activity;
  private Object task;

  public ClipboardManager(Activity _activity) {
    activity = _activity;
    clipboard = (android.text.ClipboardManager) activity
        .getSystemService(Context.CLIPBOARD_SERVICE);
  }

  /**
   * Returns true when the text was accepted and either sent to TranslateTask or found in the
   * dictionary. Returns false on empty clipboard, null dictionary, preference off, repeated text,
   * a lookup miss, or any exception.
   */
  public final boolean translateClipboard(Dictionary dictionary) {
    boolean result = false;
    try {
      boolean processedOK =
          clipboard.hasText() && !TextUtils.isEmpty(clipboard.getText());
      if (processedOK) {
        if (dictionary != null) {
          String clipboardText = clipboard.getText().toString();
          task = null;
          SharedPreferences appState = PreferenceManager.getDefaultSharedPreferences(activity);
          boolean preferences_on = appState.getBoolean("key_clipboard", true);
          String word_before = appState.getString("word_before", null);
          // When no text has been handled before, word_before is null and the compare is skipped.
          if (preferences_on && (word_before == null || dictionary.compareIgnoreCase(clipboardText,
              word_before) != 0)) {
            // The text is recorded before translation starts, so the same clipboard content is not
            // processed again even if the lookup below misses.
            SharedPreferences.Editor editor = appState.edit();
            editor.putString("word_before", clipboardText);
            editor.commit();
            result = true;

            if (clipboardText != null) {
              // Example: "guten Tag" gives two tokens and goes to TranslateTask, while "Haus."
              // gives one token and is looked up directly.
              StringTokenizer st =
                  new StringTokenizer(clipboardText, " .,!?;:()~/[]<>");
              if (st.countTokens() > 1) {
                new TranslateTask(this, dictionary, st, clipboardText)
                    .execute();
              } else {
                final String text = clipboardText;
                if (text != null) {
                  WordItem wordItem = dictionary.lookupWord(text, true);
                  if (Utils.hasWordId(wordItem)) {
                    Log.d("EvriVo", getClass().getSimpleName() + ": translate Clipboard");
                    Utils.startTranslateWithItem(activity, wordItem);
                  } else {
                    // The text is kept as the search word for later use, and false is returned
                    // even though word_before was already updated.
                    ClientState.setSearchWord(text);
                    return false;
                  }
                }
              }
            }
          }
        }
      }
    } catch (Exception e) {
      // Any exception, including one from the lookup or from starting the activity, turns the
      // result into false.
      e.printStackTrace();
      result = false;
    }
    return result;
  }
}
