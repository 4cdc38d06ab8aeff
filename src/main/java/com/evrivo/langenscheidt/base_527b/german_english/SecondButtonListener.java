/*
 * Status panel button with three outcomes. In STATE_NEEDCONFIRM it only refreshes the status text.
 * Otherwise LoadBase finishes with 3 when hasBaseFiles finds the files, or else the state becomes
 * STATE_CONFIRMDIALOG and DLG_ERROR_CUSTOM is shown.
 */
package com.evrivo.langenscheidt.base_527b.german_english;

import android.view.View;

/** Status panel's button: from the file list to the copy hint, then checks the copied files. */
final class SecondButtonListener implements View.OnClickListener {

	private final LoadBase base;

	SecondButtonListener(LoadBase base) {
		this.base = base;
	}

	@Override
	public void onClick(View view) {
		if (base.state == LoadBase.STATE_NEEDCONFIRM) {
			base.updateStatusText();
		} else if (LoadBase.hasBaseFiles(base)) {
			base.finishWithResult(3);
		} else {
			base.state = LoadBase.STATE_CONFIRMDIALOG;
			base.showDialog(LoadBase.DLG_ERROR_CUSTOM);
		}
	}
}
