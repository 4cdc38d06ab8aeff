/*
 * Reacts only when storage 1 becomes checked, passing index 1 to LoadBase.onStorageSelected.
 * Changes made while base.initializing is set are ignored.
 */
package com.evrivo.langenscheidt.base_527b.german_english;

import android.widget.CompoundButton;

/** Storage 1 chosen. */
final class FirstRadioListener implements CompoundButton.OnCheckedChangeListener {

	private final LoadBase base;

	FirstRadioListener(LoadBase base) {
		this.base = base;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if (isChecked && !base.initializing) {
			LoadBase.onStorageSelected(base, 1);
		}
	}
}
