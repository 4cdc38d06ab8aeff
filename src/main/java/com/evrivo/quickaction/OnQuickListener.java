package com.evrivo.quickaction;

/**
 * Told when a quick-action item is launched.
 */
public interface OnQuickListener
{
	void onQuickAction(ActionItem item);
}
