package com.evrivo.langenscheidt.base_527b.german_english;

import android.widget.CompoundButton;

/** Third module (word forms) selected or not: updates the sizes. */
final class ThirdOptionCheckListener implements CompoundButton.OnCheckedChangeListener {

	private final LoadBase base;

	ThirdOptionCheckListener(LoadBase base) {
		this.base = base;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if (base.initializing) {
			return;
		}
		base.thirdSelected = isChecked;
		base.totalBytes += isChecked ? base.thirdBytes[0] : -base.thirdBytes[0];
		base.updateOptionStates();
		LoadBase.onStorageSelected(base, base.selectedIndex);
	}
}
