package com.evrivo.langenscheidt.base_527b.german_english;

import android.view.KeyEvent;
import android.view.View;

/** Status panel's back button. */
final class ThirdButtonListener implements View.OnClickListener {

	private final LoadBase base;

	ThirdButtonListener(LoadBase base) {
		this.base = base;
	}

	@Override
	public void onClick(View view) {
		base.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
