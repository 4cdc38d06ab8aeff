package com.evrivo.translation.blocks;

/**
 * One piece of a translation as the engine hands it over. A block with FLAG_OPEN holds the blocks
 * that follow it (their parent) until a block of its type with FLAG_CLOSE; BlockContainer keeps
 * that closing block out of the chain. Link: data = word, tag = list id (null: current list),
 * value = entry id (-1: look the word up), flags >> 8 = HTMLBuilder.NavigationTypeEnum ordinal;
 * data "http..."/"mailto:..." is an address. Sound, image: value = sound or image id. Table: an open
 * block of TableRow/TableColumn blocks. Hide: the part that ShowBlocks()/HideBlocks() show.
 */
public abstract class BaseBlockAbstract {
	public static final int FLAG_OPEN = 1, FLAG_CLOSE = 2;

	/**
	 * Kinds of translation blocks; SpannableFormatter renders only BlockTypeText and BlockTypePhonetic
	 * and skips the rest.
	 */
	public enum StyledBlockType {
		BlockTypeText,
		BlockTypePhonetic,
		EBlockTypeLink,
		EBlockTypeImage,
		EBlockTypeSound,
		EBlockTypeTable,
		EBlockTypeTableRow,
		EBlockTypeTableColumn,
		EBlockTypeParagraph,
		EBlockTypeLabel,
		EBlockTypeHide,
		EBlockTypeHideControl,
		EBlockTypeInvisibleSeparator,
		EBlockTypeTest,
		EBlockTypeTestInput,
		EBlockTypeTestToken
	}

	public String text;
	public int style;
	public int styleIndex;
	public StyledBlockType type;
	public int length;
	public BaseBlockAbstract parent;
	public BaseBlockAbstract next;
	public boolean searchable;
	public boolean highlighted;
	public boolean visible = true;
	public int languageIndex;
	public String data;
	public String tag;
	public int flags;
	public int value;

	public BaseBlockAbstract() {
	}

	public BaseBlockAbstract(int parentStyle, String text, StyledBlockType type) {
		this.style = parentStyle;
		this.styleIndex = parentStyle;
		this.text = text;
		this.type = type;
		this.length = text == null ? 0 : text.length();
		this.searchable = type == StyledBlockType.BlockTypeText;
	}
}
