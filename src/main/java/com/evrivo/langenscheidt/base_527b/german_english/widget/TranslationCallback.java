/*
 * Collects the blocks of one translation into a shared SpannableBuilder as the engine reports
 * them, so that the widget provider can read the formatted text once the translation has ended.
 */
package com.evrivo.langenscheidt.base_527b.german_english.widget;

import android.text.SpannableStringBuilder;
import android.util.Log;

import com.evrivo.translation.blocks.BaseBlockAbstract;
import com.evrivo.translation.builder.SpannableBuilder;
import com.evrivo.wrappers.engine.IJNICallback;

final class TranslationCallback implements IJNICallback {
  private SpannableBuilder builder;
  final WidgetProvider provider;

  public TranslationCallback(WidgetProvider provider, SpannableBuilder builder) {
    this.provider = provider;
    this.builder = builder;
  }

  /**
   * Returns whatever the builder holds at this moment; it is complete only after the end code has
   * made the builder format it.
   */
  public final SpannableStringBuilder getText() {
    return builder.getSpannable();
  }

  // The engine reports 0 on start, 65534 on continue and 65535 on end of a translation.
  @Override
  public final void onIndexChanged(int index) {
    switch (index) {
      case 0:
        Log.d(this.getClass().getName(), "startTranslation");
        builder.init();
        break;
      case 65535:
        Log.d(this.getClass().getName(), "endTranslation");
        builder.format();
        break;
      case 65534:
        Log.d(this.getClass().getName(), "continueTranslation");
        break;
      default:
    }
  }

  @Override
  public final void onBlockReady(BaseBlockAbstract block){
    // Blocks are appended in arrival order to the builder that the start code set up.
    builder.addBlock(block);

  }
}
