package com.evrivo.translation.formatter;

import android.text.SpannableStringBuilder;

/**
 * Pairs a formatter with a position index and its own fresh span buffer.
 */
final class FormatterState {
	int index;
	final TranslationFormatter formatter;
	SpannableStringBuilder buffer;
	
	FormatterState(TranslationFormatter formatter) {
		this.formatter = formatter;
		buffer = new SpannableStringBuilder();
	}
}
