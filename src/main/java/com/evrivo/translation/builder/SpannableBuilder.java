/*
 * Builder that collects blocks into a container and renders them through SpannableFormatter into a
 * styled SpannableStringBuilder instead of a string. Callers run init, then addBlock for each
 * block, then format, and then read getSpannable; getResult gives null.
 */
package com.evrivo.translation.builder;

import android.text.SpannableStringBuilder;

import com.evrivo.core.Dictionary;
import com.evrivo.translation.BlockContainer;
import com.evrivo.translation.blocks.BaseBlockAbstract;
import com.evrivo.translation.formatter.SpannableFormatter;

public class SpannableBuilder extends BaseBuilder {
	
	private SpannableFormatter formatter;
	
	private BlockContainer blockContainer;
	
	private Dictionary dictionary;
	
	public SpannableBuilder(Dictionary dictionary) {
		this.dictionary = dictionary;
	}
	
	public final Dictionary getDictionary() {
		return dictionary;
	}
	
	/**
	 * Escapes are decoded before storing, so the formatter sees final characters; init must run
	 * first or blockContainer is null.
	 */
	public final void addBlock(BaseBlockAbstract block) {
		block.text = BaseBuilder.decodeEscapes(block.text);
		blockContainer.add(block);
	}
	
	public final SpannableStringBuilder getSpannable() {
		return formatter != null ? formatter.getOutput() : null;
	}

	@Override
	public final void init() {
		this.blockContainer = new BlockContainer();
	}

	@Override
	public final void format() {
		// A new formatter is made on each call, and finish releases the container, so each batch
		// of blocks is rendered once.
		this.formatter = new SpannableFormatter(this, blockContainer);
		this.formatter.process();
		this.formatter.finish();
		
	}

	@Override
	public final void onFinish() {}
	
	@Override
	public final boolean isHtml() {
		return false;
	}

	@Override
	public final String getResult() {
		return null;
	}
}
