/*
 * Text-run block with a copy constructor that can drop a leading prefix, cutting text and length
 * by the same amount.
 */
package com.evrivo.translation.blocks;

public class TextBlock extends BaseBlockAbstract {
	
	public TextBlock() {
		super();
	}
	
	public TextBlock(int parentStyle, String text, BaseBlockAbstract.StyledBlockType type) {
		super(parentStyle, text, type);
	}
	
	/**
	 * Shallow copy: every field is assigned directly, so any object fields are shared with the
	 * template.
	 */
	private TextBlock(TextBlock template) {
		style = template.style;
		text = template.text;
		type = template.type;
		data = template.data;
		tag = template.tag;
		flags = template.flags;
		length = template.length;
		value = template.value;
	}
	
	// copy of the template without its first cutLen characters
	public TextBlock(TextBlock template, int cutLen) {
		this(template);
		this.length = template.length - cutLen;
		// cutLen must lie between 0 and the text length, or substring throws.
		this.text = template.text.substring(cutLen);
	}
}
