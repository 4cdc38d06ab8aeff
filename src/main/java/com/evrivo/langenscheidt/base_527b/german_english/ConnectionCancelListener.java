/*
 * Cancel button of LoadBase's connection dialog: it removes DLG_CONNECTION so the next showing is
 * built anew, and it starts no loading.
 */
package com.evrivo.langenscheidt.base_527b.german_english;

import android.content.DialogInterface;

/** Connection dialog's cancel: stays on the size panel. */
final class ConnectionCancelListener implements DialogInterface.OnClickListener {

	private final LoadBase base;

	ConnectionCancelListener(LoadBase base) {
		this.base = base;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		base.removeDialog(LoadBase.DLG_CONNECTION);
	}
}
