/*
 * Read-only description of a base: texts are looked up by engine language code and index, and the
 * string-code overload maps through Language, using code -1 when the code is unknown.
 */
package com.evrivo.engine;

import com.evrivo.core.Language;

/**
 * Description of a morphology or sound base: its texts by engine language code (-1: default)
 * and text index, its language and its number of words.
 */
public interface IDictionaryInfo {
	String getText(int languageCode, int index);

	/** The same text for a two-letter code or tag ("de"); an unknown one gives the default text. */
	default String getText(String languageCode, int index) {
		Language language = Language.fromCode(languageCode);
		return getText(language == null ? -1 : language.getEngineCode(), index);
	}

	int getLanguageCode();

	int getNumberOfWords();
}
