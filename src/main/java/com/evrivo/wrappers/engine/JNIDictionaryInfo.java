package com.evrivo.wrappers.engine;

/**
 * Package private implementation of {@link DictionaryInfo} backed by the engine's native layer.
 */
final class JNIDictionaryInfo implements DictionaryInfo {
  final JNIEngine engine;

  JNIDictionaryInfo(final JNIEngine engine) {
    this.engine = engine;
  }

  @Override
  public final String getInfo(
      final int languageCode,
      final int index)
  {
    // Calls the native layer directly, without the handle the JNIEngine wrappers pass.
    return engine.nativeEngine.getDictionaryInfoString(languageCode, index);
  }


}
