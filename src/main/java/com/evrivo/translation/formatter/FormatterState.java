/*
 * Per-pass state bundling a formatter, a current index and block, and an output buffer that starts
 * empty.
 */
package com.evrivo.translation.formatter;

import android.text.SpannableStringBuilder;

import com.evrivo.translation.blocks.BaseBlockAbstract;

final class FormatterState {
	int index;
	final TranslationFormatter formatter;
	SpannableStringBuilder buffer;
	BaseBlockAbstract block;
	
	FormatterState(TranslationFormatter formatter) {
		this.formatter = formatter;
		buffer = new SpannableStringBuilder();
	}
}
