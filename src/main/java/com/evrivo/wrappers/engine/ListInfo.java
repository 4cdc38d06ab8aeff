/*
 * Read-only view of one word list, answered by JNIListInfo through the engine on each call.
 */
package com.evrivo.wrappers.engine;

/**
 * One word list of the dictionary: its type, languages, flags and texts.
 */
public interface ListInfo {
  JNIEngine.eWordListType getType();

  int getLanguageFrom();

  int getLanguageTo();

  boolean isFullTextSearch();

  String getText(int languageCode, int index);
}
