package com.evrivo.quickaction;

import android.view.View;

/**
 * A popup row's click: hands its action to SearchQuickAction.
 */
final class ActionItemClickListener implements View.OnClickListener
{
	final SearchQuickAction searchQuickAction;
	final ActionItem action;

	ActionItemClickListener(SearchQuickAction searchQuickAction, ActionItem action)
	{
		this.searchQuickAction = searchQuickAction;
		this.action = action;
	}

	@Override
	public final void onClick(View view)
	{
		SearchQuickAction.onActionClick(searchQuickAction, action);
	}
}
