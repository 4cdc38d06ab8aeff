/*
 * OK of LoadBase's missing-files dialog: it refreshes the status text first and then resets the
 * status panel through LoadBase.resetStatusPanel.
 */
package com.evrivo.langenscheidt.base_527b.german_english;

import android.content.DialogInterface;

/** Missing-files dialog's OK: returns to the storage status message. */
final class FilesDialogOkListener implements DialogInterface.OnClickListener {

	private final LoadBase base;

	FilesDialogOkListener(LoadBase base) {
		this.base = base;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		base.updateStatusText();
		LoadBase.resetStatusPanel(base);
	}
}
