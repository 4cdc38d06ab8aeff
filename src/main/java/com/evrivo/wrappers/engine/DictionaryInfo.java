/*
 * Gives a dictionary's texts by engine language code and text index. The string overload converts
 * the code through Language.fromCode and passes -1 when the code is unknown.
 */
package com.evrivo.wrappers.engine;

import com.evrivo.core.Language;

/**
 * The dictionary's own texts (names, support phone, links, ...) by engine language code
 * (-1: default) and text index.
 */
public interface DictionaryInfo {
  String getInfo(int languageCode, int index);

  /** The same text for a two-letter code or tag ("de"); an unknown one gives the default text. */
  default String getInfo(String languageCode, int index) {
    Language language = Language.fromCode(languageCode);
    return getInfo(language == null ? -1 : language.getEngineCode(), index);
  }
}
