/*
 * Block holding paragraph layout: start and end indents, space before, text direction and a
 * keep-together flag; it carries no text.
 */
package com.evrivo.translation.blocks;

import com.evrivo.translation.SldStyleInfo;

public class ParagraphBlock extends BaseBlockAbstract {
	public int indentStart, indentEnd;
	public int spaceBefore = 0;
	public SldStyleInfo.ESldTextDirectionEnum textDirection;
	public boolean keepTogether;

	public ParagraphBlock(int parentStyle, BaseBlockAbstract.StyledBlockType type) {
		super(parentStyle, null, type);
	}


}
