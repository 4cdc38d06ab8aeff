package com.evrivo.langenscheidt.base_527b.german_english;

import android.widget.CompoundButton;

/** Storage 2 chosen. */
final class SecondRadioListener implements CompoundButton.OnCheckedChangeListener {

	private final LoadBase base;

	SecondRadioListener(LoadBase base) {
		this.base = base;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if (isChecked && !base.initializing) {
			LoadBase.onStorageSelected(base, 2);
		}
	}
}
