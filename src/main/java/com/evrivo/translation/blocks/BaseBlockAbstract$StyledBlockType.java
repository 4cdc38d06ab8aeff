package com.evrivo.translation.blocks;

/**
 * Kinds of translation blocks; SpannableFormatter renders only BlockTypeText and BlockTypePhonetic
 * and skips the rest.
 */
public enum BaseBlockAbstract$StyledBlockType {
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
