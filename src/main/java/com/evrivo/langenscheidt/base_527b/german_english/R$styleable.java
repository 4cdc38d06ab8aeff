package com.evrivo.langenscheidt.base_527b.german_english;

public final class R$styleable {
	public static final int[] attributeIds = { 
		R.attr.listAttr, R.attr.edgeAttr  
	};
}
