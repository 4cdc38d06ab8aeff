/*
 * Walks the container's linked blocks and appends text runs to a SpannableStringBuilder, turning
 * each block's style (color, bold, italic, size, sub- or superscript, underline) into spans. With
 * stripping on, ignored characters are removed, the '[' or '/' just before a phonetic block is
 * deleted from the output, and a leading ']' or '/' is cut from text inside a phonetic block.
 * SpannableBuilder reads the result through getOutput after process.
 */
package com.evrivo.translation.formatter;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.UnderlineSpan;

import com.evrivo.translation.BlockContainer;
import com.evrivo.translation.SldStyleInfo;
import com.evrivo.translation.blocks.BaseBlockAbstract;
import com.evrivo.translation.blocks.BaseBlockAbstract.StyledBlockType;
import com.evrivo.translation.builder.SpannableBuilder;

import java.util.ArrayList;

public class SpannableFormatter extends BaseFormatter {

	private SpannableBuilder builder;
	private ArrayList styles;
	/**
	 * Never changed in this class; when false, phonetic blocks are appended as styled text and
	 * block text is kept raw.
	 */
	private boolean stripIgnored = true;
	
	public SpannableFormatter(SpannableBuilder builder, BlockContainer container) {
		super(container);
		this.builder = builder;
		// Style list indexed by block.style.
		this.styles = builder.getDictionary().styleInfo();
	}
	private SpannableStringBuilder output = new SpannableStringBuilder();
	
	@Override
	public final void prepare() {
		
	}

	private void appendStyledBlock(BaseBlockAbstract block) {
		// appending span(s) with right styles
		if (block.length == 0) return;
		SldStyleInfo info = (SldStyleInfo) styles.get(block.style);
		
		String str;
		if (stripIgnored) {

			str = builder.removeIgnoredChars(block);
			// Inside a phonetic block, one leading ']' or '/' is dropped from the stripped text.
			if (block.parent != null && block.parent.type == BaseBlockAbstract.StyledBlockType.BlockTypePhonetic) {
				if (str.startsWith("]") || str.startsWith("/")) {
					str = str.substring(1);
				}
			}
		}
		else 
			str = block.text;
		// Spans cover exactly the appended characters; SPAN_EXCLUSIVE_EXCLUSIVE keeps them from
		// spreading onto text appended later.
		final int from = output.length();
		final int to = from + str.length();
		output.append(str);
		// Alpha is forced to opaque, so a style color with no alpha still shows; e.g. 0x336699
		// becomes 0xff336699.
		output.setSpan(new ForegroundColorSpan(info.getColor() | 0xff000000), from, to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (info.isBold())
			output.setSpan(new StyleSpan(Typeface.BOLD), from, to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (info.isItalic()) 
			output.setSpan(new StyleSpan(Typeface.ITALIC), from, to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Size code 2 enlarges by 1.25 and code 1 shrinks to 0.8; other codes keep the size
		// unchanged.
		if (info.getTextSize() == 2)
			output.setSpan(new RelativeSizeSpan(1.25f), from, to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (info.getTextSize() == 1)
			output.setSpan(new RelativeSizeSpan(0.8f), from, to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Level 1 gives subscript and level 2 superscript; underline is applied only when the
		// level is not 2, so superscript text is never underlined.
		if (info.getLevel() == 1)
			output.setSpan(new SubscriptSpan(), from, to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (info.getLevel() == 2)
			output.setSpan(new SuperscriptSpan(), from, to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		else if (info.isUnderline())
			output.setSpan(new UnderlineSpan(), from, to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
	@Override
	public final void process() {
		
		// Follows next links from the first block; block types other than text and phonetic add
		// nothing.
		for (BaseBlockAbstract block = container.getFirstBlock(); block != null; block = block.next) {
			switch (block.type) {
				case BlockTypeText:
					appendStyledBlock(block);
					break;
				case BlockTypePhonetic:
					// when stripping, drop the opening '[' or '/' that precedes the transcription
					if (stripIgnored) {
						// Only phonetic blocks at the top level or inside text trigger the
						// deletion, and at most one trailing character is removed.
						if (block.parent == null || block.parent.type == BaseBlockAbstract.StyledBlockType.BlockTypeText) { 
							final int pos = output.length();
							if (pos > 0) {
								char ch = output.charAt(pos - 1);
								if (ch == '[' || ch == '/') {
									output.delete(pos - 1, pos);
								}
							}
						}
					}
					else appendStyledBlock(block);
					
		            break;
		        default:
		        	break;
			}
		}
		
	}
	public final SpannableStringBuilder getOutput() {
		return output;
	}
}
