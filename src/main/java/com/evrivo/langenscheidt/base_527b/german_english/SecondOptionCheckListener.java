/*
 * Keeps LoadBase's total size in step with the pronunciation checkbox, then refreshes the options
 * and sizes for the selected storage.
 */
package com.evrivo.langenscheidt.base_527b.german_english;

import android.widget.CompoundButton;

/** Second module (pronunciation) selected or not: updates the sizes. */
final class SecondOptionCheckListener implements CompoundButton.OnCheckedChangeListener {

	private final LoadBase base;

	SecondOptionCheckListener(LoadBase base) {
		this.base = base;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if (base.initializing) {
			return;
		}
		base.secondSelected = isChecked;
		// Adds or subtracts secondBytes[0]: for example, a total of 40 with a module size of 12
		// becomes 52 when checked and 40 again when unchecked.
		base.totalBytes += isChecked ? base.secondBytes[0] : -base.secondBytes[0];
		base.updateOptionStates();
		LoadBase.onStorageSelected(base, base.selectedIndex);
	}
}
