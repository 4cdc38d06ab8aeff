package com.evrivo.langenscheidt.base_527b.german_english;

import android.content.DialogInterface;

/** No-storage dialog's OK: stays on the selection panel. */
final class StorageDialogOkListener implements DialogInterface.OnClickListener {

	private final LoadBase base;

	StorageDialogOkListener(LoadBase base) {
		this.base = base;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		base.showSelectionPanel();
	}
}
