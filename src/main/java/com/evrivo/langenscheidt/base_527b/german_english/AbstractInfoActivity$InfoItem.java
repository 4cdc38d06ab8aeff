package com.evrivo.langenscheidt.base_527b.german_english;

public class AbstractInfoActivity$InfoItem {
	final AbstractInfoActivity owner;
	int style, type;
	String text;

	/**
	 * Fixes type at 2 and keeps the given style. toString returns the text that ArrayAdapter
	 * displays.
	 */
	public AbstractInfoActivity$InfoItem(AbstractInfoActivity owner, String text, int style) {
		this(owner, text, 2, (byte) 0);
		this.style = style;
	}

	public AbstractInfoActivity$InfoItem(AbstractInfoActivity owner, String text, int type, byte foo) {
		this.owner = owner;
		this.text = text;
		this.type = type;
	}

	@Override
	public String toString() {
		return text;
	}

}
