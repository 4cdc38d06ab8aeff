/*
 * Back button on the size panel: it builds a back key-down event and hands it to
 * LoadBase.onKeyDown, so it is handled like a back key press.
 */
package com.evrivo.langenscheidt.base_527b.german_english;

import android.view.KeyEvent;
import android.view.View;

/** Size panel's back button. */
final class FourthButtonListener implements View.OnClickListener {

	private final LoadBase base;

	FourthButtonListener(LoadBase base) {
		this.base = base;
	}

	@Override
	public void onClick(View view) {
		base.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
