/*
 * OK of LoadBase's message dialog: it discards DLG_CONNECTION and returns to the selection only
 * while the progress panel is visible; otherwise the screen stays as it is.
 */
package com.evrivo.langenscheidt.base_527b.german_english;

import android.content.DialogInterface;
import android.view.View;

/** Message dialog's OK: after a failed download, back to the selection. */
final class MessageDialogOkListener implements DialogInterface.OnClickListener {

	private final LoadBase base;

	MessageDialogOkListener(LoadBase base) {
		this.base = base;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The no-network message is DLG_CONNECTION: asked again next time.
		base.removeDialog(LoadBase.DLG_CONNECTION);
		if (base.progressPanel.getVisibility() == View.VISIBLE) {
			LoadBase.returnToSelection(base);
		}
	}
}
