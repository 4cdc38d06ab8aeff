/*
 * Answers each ListInfo query by calling the engine's native binding with the engine's current
 * handle and this list's index. Nothing is cached, so every call reflects the engine as it is at
 * that moment.
 */
package com.evrivo.wrappers.engine;

/**
 * {@link ListInfo} of one list, read from the engine on every call.
 */
final class JNIListInfo implements ListInfo {
  final JNIEngine engine;
  final int listIndex;

  JNIListInfo(final JNIEngine engine, final int listIndex) {
    this.engine = engine;
    this.listIndex = listIndex;
  }

  @Override
  public final JNIEngine.eWordListType getType() {
    // The binding gives the list type as an int code, which fromCode turns into the enum.
    return JNIEngine.eWordListType.fromCode(engine.nativeEngine.getListType(engine.getHandle(), listIndex));
  }

  @Override
  public final int getLanguageFrom() {
    return engine.nativeEngine.getListLanguageFrom(engine.getHandle(), listIndex);
  }

  @Override
  public final int getLanguageTo() {
    return engine.nativeEngine.getListLanguageTo(engine.getHandle(), listIndex);
  }

  @Override
  public final boolean isFullTextSearch() {
    return engine.nativeEngine.isFullTextSearchList(engine.getHandle(), listIndex);
  }

  @Override
  public final String getText(final int languageCode, final int index) {
    return engine.nativeEngine.getListInfoString(engine.getHandle(), listIndex, languageCode, index);
  }
}
