/*
 * Opens HelpActivity from the activity that owns the search quick action, passing the name of its
 * container's quick type as the "type" extra.
 */
package com.evrivo.quickaction;

import android.content.Intent;
import android.view.View;

import com.evrivo.langenscheidt.base_527b.german_english.HelpActivity;

final class HelpClickListener implements View.OnClickListener {
  final QuickActionClickListener quickActionListener;

  HelpClickListener(QuickActionClickListener quickActionListener) {
    this.quickActionListener = quickActionListener;
  }

  @Override
  public final void onClick(View view) {
    quickActionListener.searchQuickAction
      .activity
      .startActivity(
        new Intent(quickActionListener.searchQuickAction.activity,
          HelpActivity.class)
          .putExtra("type",
            quickActionListener.searchQuickAction
              .container.getQuickType().name()));
  }
}
