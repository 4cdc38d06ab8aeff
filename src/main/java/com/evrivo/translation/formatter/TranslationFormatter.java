package com.evrivo.translation.formatter;

import android.net.Uri;
import android.text.TextUtils;

import com.evrivo.core.Utils;
import com.evrivo.translation.BlockContainer;
import com.evrivo.translation.HTMLBuilder;
import com.evrivo.translation.HighlightHelper;
import com.evrivo.translation.blocks.BaseBlockAbstract;
import com.evrivo.translation.blocks.BaseBlockAbstract.StyledBlockType;
import com.evrivo.translation.blocks.ParagraphBlock;
import com.evrivo.translation.blocks.TextBlock;
import com.evrivo.translation.SldStyleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes the page body for HTMLBuilder. Each open block gets a FormatterState whose buffer takes
 * what is written inside it; when the level ends the buffer is wrapped in the block's tags and
 * handed to the level above, or to the builder at the top.
 */
public class TranslationFormatter extends BaseFormatter {
	private final HTMLBuilder builder;
	private final ArrayList<FormatterState> levels = new ArrayList<FormatterState>();
	private List highlightWords;

	public TranslationFormatter(HTMLBuilder builder, BlockContainer container) {
		super(container);
		this.builder = builder;
	}

	/**
	 * The block's text as it stands, or escaped for HTML (line breaks become br).
	 */
	public static String getText(TextBlock block, boolean html) {
		String text = block.text == null ? "" : block.text;
		return html ? escape(text).replace("\n", "<br>") : text;
	}

	private static String escape(String s) {
		return TextUtils.htmlEncode(s);
	}

	public final void setHighlightWords(List words) {
		this.highlightWords = words;
	}

	@Override
	public final void prepare() {
		levels.clear();
	}

	@Override
	public final void process() {
		BaseBlockAbstract first = container.getFirstBlock();
		if (highlightWords != null)
			new HighlightHelper(builder, this).highlight(highlightWords, first);
		for (BaseBlockAbstract block = first; block != null; block = block.next) {
			// ends the levels that this block is not inside
			while (!levels.isEmpty() && top().block != block.parent)
				closeLevel();
			if ((block.flags & BaseBlockAbstract.FLAG_OPEN) != 0) {
				FormatterState state = new FormatterState(this);
				state.block = block;
				state.index = levels.size();
				levels.add(state);
				write(text(block));
			} else {
				write(wrap(block, text(block)));
			}
		}
		while (!levels.isEmpty())
			closeLevel();
	}

	private FormatterState top() {
		return levels.get(levels.size() - 1);
	}

	private void write(CharSequence s) {
		if (levels.isEmpty())
			builder.append(s);
		else
			top().buffer.append(s);
	}

	private void closeLevel() {
		FormatterState state = levels.remove(levels.size() - 1);
		write(wrap(state.block, state.buffer.toString()));
	}

	/**
	 * The block's own text in a span of its style class, with the highlight; in a plain searchable
	 * text block that HTMLBuilder renders, every word calls the page's g(w,l).
	 */
	private String text(BaseBlockAbstract block) {
		if (block.text == null || block.length == 0 || !(block instanceof TextBlock))
			return "";
		String raw = builder.removeIgnoredChars(block);
		StringBuilder sb = new StringBuilder();
		if (builder.shouldRenderBlock(block)) {
			int i = 0;
			while (i < raw.length()) {
				int start = i;
				boolean word = builder.isWordChar(raw.charAt(i));
				while (i < raw.length() && builder.isWordChar(raw.charAt(i)) == word)
					i++;
				String part = escape(raw.substring(start, i));
				if (word)
					sb.append("<span onclick=\"g('").append(part.replace("'", "\\'")).append("',")
						.append(Utils.toLanguageId(block.languageIndex)).append(")\">").append(part).append("</span>");
				else
					sb.append(part);
			}
		} else {
			sb.append(escape(raw).replace("\n", "<br>"));
		}
		String body = block.highlighted ? "<hl>" + sb + "</hl>" : sb.toString();
		return "<span class=\"S" + block.styleIndex + "\">" + body + "</span>";
	}

	private String wrap(BaseBlockAbstract block, String inner) {
		if (!block.visible)
			return "";
		String label = inner.length() > 0 ? inner : escape(block.data != null ? block.data : "");
		switch (block.type) {
			case EBlockTypeLink:
				return "<a href=\"" + linkUrl(block) + "\">" + label + "</a>";
			case EBlockTypeSound:
				return "<a href=\"sound:/" + listOf(block) + "?id=" + block.value + "\">"
					+ (inner.length() > 0 ? inner : "&#9835;") + "</a>";
			case EBlockTypeImage:
				return "<a href=\"image://" + listOf(block) + "/" + block.value + "\">" + (inner.length() > 0 ? inner : "[&#9635;]") + "</a>";
			case EBlockTypeTable:
				// the table opens whole in WebImage
				return "<a href=\"table:/" + Uri.encode("<table id=\"table_in\">" + inner + "</table>") + "\">[&#9638;]</a>";
			case EBlockTypeTableRow:
				return "<tr>" + inner + "</tr>";
			case EBlockTypeTableColumn:
				return "<td>" + inner + "</td>";
			case EBlockTypeParagraph:
				return paragraph(block) + inner + "</div>";
			case EBlockTypeHide:
				return "<span class=\"hide\" style=\"display:none\">" + inner + "</span>";
			case EBlockTypeHideControl:
				return "<a href=\"javascript:ShowBlocks()\">" + inner + "</a>";
			case EBlockTypeInvisibleSeparator:
				return "<span class=\"fs\"> </span>";
			default:
				return inner;
		}
	}

	private String paragraph(BaseBlockAbstract block) {
		StringBuilder sb = new StringBuilder("<div class=\"S").append(block.styleIndex).append('"');
		if (block instanceof ParagraphBlock) {
			ParagraphBlock p = (ParagraphBlock) block;
			sb.append(" style=\"margin-left:").append(p.indentStart).append("px;margin-right:")
				.append(p.indentEnd).append("px;margin-top:").append(p.spaceBefore).append("px;");
			if (p.textDirection == SldStyleInfo.ESldTextDirectionEnum.RightToLeft)
				sb.append("direction:rtl;");
			if (p.keepTogether)
				sb.append("white-space:nowrap;");
			sb.append('"');
		}
		return sb.append('>').toString();
	}

	private String listOf(BaseBlockAbstract block) {
		return block.tag != null ? block.tag : String.valueOf(builder.getWordItem().getSourceListIndex());
	}

	/**
	 * The URLs that TranslateImpl.handleUrl reads: an address as given (http, mailto), info:
	 * for an entry known only by its word, else link: with entry id and navigation type.
	 */
	private String linkUrl(BaseBlockAbstract block) {
		String word = block.data != null ? block.data : "";
		if (word.startsWith("http:") || word.startsWith("mailto:"))
			return escape(word);
		if (block.value < 0)
			return "info:/" + listOf(block) + "#" + Uri.encode(word);
		return "link:/" + listOf(block) + "?id=" + block.value + "&amp;type=" + (block.flags >> 8) + "#" + Uri.encode(word);
	}
}
