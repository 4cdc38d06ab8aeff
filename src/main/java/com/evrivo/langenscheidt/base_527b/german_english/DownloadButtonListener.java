/*
 * Download button on LoadBase's size panel: the click goes straight to LoadBase.onSourceChosen,
 * and the listener itself holds no state.
 */
package com.evrivo.langenscheidt.base_527b.german_english;

import android.view.View;

/** Size panel's download button: takes the storage and asks about the connection. */
final class DownloadButtonListener implements View.OnClickListener {

	private final LoadBase base;

	DownloadButtonListener(LoadBase base) {
		this.base = base;
	}

	@Override
	public void onClick(View view) {
		LoadBase.onSourceChosen(base);
	}
}
