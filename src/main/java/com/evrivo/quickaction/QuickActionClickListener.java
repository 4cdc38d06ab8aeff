/*
 * Handles a tap on the quick action button by building a fresh QuickAction popup anchored at the
 * tapped view, filling it with the actions whose items are available, showing it, then marking the
 * owner as shown and telling its activity.
 */
package com.evrivo.quickaction;

import android.view.View;

final class QuickActionClickListener implements View.OnClickListener {
  final SearchQuickAction searchQuickAction;
  final boolean hideTitle;

  QuickActionClickListener(SearchQuickAction searchQuickAction, boolean hideTitle) {
    this.searchQuickAction = searchQuickAction;
    this.hideTitle = hideTitle;
  }

  @Override
  public final void onClick(View view) {
    // A new popup per tap, so rows added on earlier taps do not pile up.
    searchQuickAction.quickAction = new QuickAction(view);
    SearchQuickAction.addAvailableActions(searchQuickAction, searchQuickAction.quickAction);
    searchQuickAction.quickAction.setDefaultAnimation();
    searchQuickAction.quickAction
      .setHeaderClickListener(new HelpClickListener(this));
    searchQuickAction.quickAction
      .setHeaderClickListener(new HeaderClickListener(this));
    if (hideTitle) {
      searchQuickAction.quickAction.hideTitle();
    }
    searchQuickAction.quickAction.showAt();
    searchQuickAction.shown = true;
    SearchQuickAction.notifyShown(searchQuickAction);
  }
}
