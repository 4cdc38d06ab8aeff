/*
 * OK button of LoadBase's connection dialog. It discards the dialog, clears base.selectedItems and
 * only then calls LoadBase.startLoading.
 */
package com.evrivo.langenscheidt.base_527b.german_english;

import android.content.DialogInterface;

/** Connection dialog's OK: starts loading. */
final class ConnectionOkListener implements DialogInterface.OnClickListener {

	private final LoadBase base;

	ConnectionOkListener(LoadBase base) {
		this.base = base;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// DLG_CONNECTION is built again next time with the current sizes.
		base.removeDialog(LoadBase.DLG_CONNECTION);
		base.selectedItems.clear();
		LoadBase.startLoading(base);
	}
}
