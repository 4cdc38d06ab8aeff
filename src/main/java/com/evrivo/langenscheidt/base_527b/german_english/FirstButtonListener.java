/*
 * Forwards the selection panel's button click to LoadBase.onModeChosen; the listener keeps no
 * state of its own.
 */
package com.evrivo.langenscheidt.base_527b.german_english;

import android.view.View;

/** Selection panel's button: goes on with the chosen mode. */
final class FirstButtonListener implements View.OnClickListener {

	private final LoadBase base;

	FirstButtonListener(LoadBase base) {
		this.base = base;
	}

	@Override
	public void onClick(View view) {
		LoadBase.onModeChosen(base);
	}
}
