/*
 * Holds the app's process-wide state in static fields: storage location codes and loaded flags for
 * the word, sound and morphology bases, search and screen flags, text and font sizes, and flags
 * for native libraries, component files and registration. loadPreferences and savePreferences move
 * ten of these fields to and from a caller-supplied SharedPreferences under matching keys, so a
 * save followed by a load restores them. Text and font sizes come from the default shared
 * preferences instead. The readiness methods combine the base flags with the file-presence flags.
 * Most accessors lock on the class, but listPosition, currentWord, activeListIndex and the
 * rememberSettings accessors do not.
 */
package com.evrivo.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Manages client state information. Enable to load it from preferences and save to preferences.
 */
public final class ClientState {
  /**
   * Location codes for the three bases; initPaths turns each into a folder through
   * StartThread.getStoragePath, and each defaults to 1 when loadPreferences finds no stored value.
   */
  private static int storageBase;
  private static int storageSound;
  private static int storageMorph;
  private static int listPosition;
  private static WordItem currentWord;
  private static String searchWord;
  /**
   * The three base flags are persisted, and the readiness checks accept them as an alternative to
   * the matching files-present flag.
   */
  private static boolean wordBase;
  private static boolean soundBase;
  private static boolean morphBase;
  /**
   * Set only as the last step of loadPreferences, after every key has been read.
   */
  private static boolean prefsLoaded;
  /**
   * resetState sets this to -1.
   */
  private static int pendingIndex;
  /**
   * Starts true and keeps that value until loadPreferences reads "ShowLoadKeyboard", which also
   * defaults to true.
   */
  private static boolean showLoadKeyboard = true;
  /**
   * Stays 0 until loadTextSize or setTextSize runs; fontSize behaves the same way.
   */
  private static int textSize;
  private static int fontSize;
  private static boolean dictionaryChanged;
  private static boolean searchActive;
  private static boolean translationShown;
  private static boolean historyMode;
  /**
   * Persisted under "activeListIndex"; loadPreferences sets it to -1 when no value is stored.
   */
  private static int activeListIndex;

  public static boolean isRememberSettings() {
    return rememberSettings;
  }

  private static boolean keyboardShown;
  private static boolean cacheCleared = false;
  /**
   * Stored under the key "r" both by savePreferences and, on its own, by saveRemember.
   */
  private static boolean rememberSettings = false;
  private static boolean soundNativeLoaded;
  private static boolean morphoNativeLoaded;
  private static boolean soundEnabled;
  private static boolean morphologyEnabled;
  /**
   * The three files-present flags let a component count as ready even when its base flag is false.
   */
  private static boolean dictFilesPresent;
  private static boolean soundFilesPresent;
  private static boolean morphologyFilesPresent;
  private static boolean registered;
  private static int screenWidth;

  /**
   * Every member is static, so no instance is ever created.
   */
  private ClientState() {
  }

  public static int getActiveListIndex() {
    return activeListIndex;
  }

  public static void setActiveListIndex(int activeListIndex) {
    ClientState.activeListIndex = activeListIndex;
  }

  /**
   * Package-private: code in this package can assign it directly, without the lock that the getter
   * and setter take.
   */
  static Language language = Language.English;

  public static synchronized Language getLanguage() {
    return language;
  }

  public static synchronized void setLanguage(Language language) {
    ClientState.language = language;
  }

  public static int getListPosition() {
    return listPosition;
  }

  public static void setListPosition(int listPosition) {
    ClientState.listPosition = listPosition;
  }

  public static void setCurrentWord(WordItem word) {
    currentWord = word;
  }

  public static WordItem getCurrentWord() {
    return currentWord;
  }

  public static synchronized int getStorageBase() {
    return storageBase;
  }

  public static synchronized void setStorageBase(int storageBase) {
    ClientState.storageBase = storageBase;
  }

  public static synchronized int getStorageSound() {
    return storageSound;
  }

  public static synchronized void setStorageSound(int storageSound) {
    ClientState.storageSound = storageSound;
  }

  public static synchronized int getStorageMorph() {
    return storageMorph;
  }

  public static synchronized void setStorageMorph(int storageMorph) {
    ClientState.storageMorph = storageMorph;
  }

  public static synchronized String getSearchWord() {
    return searchWord;
  }

  public static synchronized void setSearchWord(String searchWord) {
    ClientState.searchWord = searchWord;
  }

  public static synchronized boolean isWordBase() {
    return wordBase;
  }

  public static synchronized void setWordBase(boolean wordBase) {
    ClientState.wordBase = wordBase;
  }

  public static synchronized boolean isSoundBase() {
    return soundBase;
  }

  public static synchronized void setSoundBase(boolean soundBase) {
    ClientState.soundBase = soundBase;
  }

  public static synchronized boolean isMorphBase() {
    return morphBase;
  }

  public static synchronized void setMorphBase(boolean morphBase) {
    ClientState.morphBase = morphBase;
  }

  /**
   * Every key has a default, so an empty preferences object yields storage codes 1, all base flags
   * false, the keyboard flag true, an empty search word and list index -1.
   */
  public static synchronized void loadPreferences(SharedPreferences settings) {
    rememberSettings = settings.getBoolean("r", false);
    storageBase = settings.getInt("StorageBase", 1);
    storageMorph = settings.getInt("StorageMorph", 1);
    storageSound = settings.getInt("StorageSound", 1);
    wordBase = settings.getBoolean("WordBase", false);
    morphBase = settings.getBoolean("MorphBase", false);
    soundBase = settings.getBoolean("SoundBase", false);
    showLoadKeyboard = settings.getBoolean("ShowLoadKeyboard", true);
    searchWord = settings.getString("SearchWord", "");
    activeListIndex = settings.getInt("activeListIndex", -1);
    prefsLoaded = true;
  }

  /**
   * Writes the same ten keys that loadPreferences reads; commit writes them synchronously before
   * this method returns.
   */
  public static synchronized void savePreferences(SharedPreferences settings) {
    SharedPreferences.Editor editor = settings.edit();
    editor.putString("SearchWord", ClientState.getSearchWord());
    editor.putInt("StorageBase", ClientState.getStorageBase());
    editor.putInt("StorageSound", ClientState.getStorageSound());
    editor.putInt("StorageMorph", ClientState.getStorageMorph());
    editor.putBoolean("SoundBase", ClientState.isSoundBase());
    editor.putBoolean("WordBase", ClientState.isWordBase());
    editor.putBoolean("MorphBase", ClientState.isMorphBase());
    editor.putBoolean("ShowLoadKeyboard", isShowLoadKeyboard());
    editor.putBoolean("r", rememberSettings);
    editor.putInt("activeListIndex", activeListIndex);

    editor.commit();

  }

  /**
   * Writes only "r" into the private "Settings" file obtained from the context, and leaves every
   * other key in that file untouched.
   */
  public static synchronized void saveRemember(Context context) {
    SharedPreferences settings = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = settings.edit();
    editor.putBoolean("r", rememberSettings);
    editor.commit();
  }

  public static void setRememberSettings(boolean rememberSettings) {
    ClientState.rememberSettings = rememberSettings;
  }

  public static synchronized int getTextSize() {
    return textSize;
  }

  public static synchronized void setTextSize(int textSize) {
    ClientState.textSize = textSize;
  }

  /**
   * Falls back to 22 when "text_size" has never been stored.
   */
  public static synchronized void loadTextSize(Context context) {
    SharedPreferences appState = PreferenceManager.getDefaultSharedPreferences(context);
    setTextSize(appState.getInt("text_size", 22));
  }

  public static synchronized int getFontSize() {
    return fontSize;
  }

  public static synchronized void setFontSize(int fontSize) {
    ClientState.fontSize = fontSize;
  }

  /**
   * Falls back to 124 when "font_size" has never been stored.
   */
  public static synchronized void loadFontSize(Context context) {
    SharedPreferences appState = PreferenceManager.getDefaultSharedPreferences(context);
    setFontSize(appState.getInt("font_size", 124));
  }

  private static synchronized boolean isShowLoadKeyboard() {
    return showLoadKeyboard;
  }

  public static synchronized boolean isDictionaryChanged() {
    return dictionaryChanged;
  }

  public static synchronized void setDictionaryChanged(boolean dictionaryChanged) {
    ClientState.dictionaryChanged = dictionaryChanged;
  }

  public static synchronized boolean isSearchActive() {
    return searchActive;
  }

  public static synchronized void setSearchActive(boolean searchActive) {
    ClientState.searchActive = searchActive;
  }

  public static synchronized boolean isTranslationShown() {
    return translationShown;
  }

  public static synchronized void setTranslationShown(boolean translationShown) {
    ClientState.translationShown = translationShown;
  }

  public static synchronized boolean isHistoryMode() {
    return historyMode;
  }

  public static synchronized void setKeyboardShown(boolean keyboardShown) {
    ClientState.keyboardShown = keyboardShown;
  }

  public static synchronized boolean isKeyboardShown() {
    return keyboardShown;
  }

  public static synchronized void setPendingIndex(int pendingIndex) {
    ClientState.pendingIndex = pendingIndex;
  }

  /**
   * Sets the flag one way only: nothing in this class sets it back to false.
   */
  public static synchronized void markCacheCleared() {
    ClientState.cacheCleared = true;
  }

  public static synchronized boolean isSoundNativeLoaded() {
    return soundNativeLoaded;
  }

  public static synchronized void setSoundNativeLoaded(boolean loaded) {
    soundNativeLoaded = loaded;
  }

  public static synchronized boolean isMorphoNativeLoaded() {
    return morphoNativeLoaded;
  }

  public static synchronized void setMorphoNativeLoaded(boolean loaded) {
    morphoNativeLoaded = loaded;
  }

  public static synchronized boolean isSoundEnabled() {
    return soundEnabled;
  }

  public static synchronized void setSoundEnabled(boolean enabled) {
    soundEnabled = enabled;
  }

  public static synchronized boolean isMorphologyEnabled() {
    return morphologyEnabled;
  }

  public static synchronized void setMorphologyEnabled(boolean enabled) {
    morphologyEnabled = enabled;
  }

  public static synchronized boolean isDictFilesPresent() {
    return dictFilesPresent;
  }

  public static synchronized void setDictFilesPresent(boolean present) {
    dictFilesPresent = present;
  }

  public static synchronized boolean isSoundFilesPresent() {
    return soundFilesPresent;
  }

  public static synchronized void setSoundFilesPresent(boolean present) {
    soundFilesPresent = present;
  }

  public static synchronized boolean isMorphologyFilesPresent() {
    return morphologyFilesPresent;
  }

  public static synchronized void setMorphologyFilesPresent(boolean present) {
    morphologyFilesPresent = present;
  }

  /**
   * Set only after the engine accepted a serial; never stored, so each start asks the engine
   * again.
   */
  public static synchronized boolean isRegistered() {
    return registered;
  }

  public static synchronized void setRegistered(boolean registered) {
    ClientState.registered = registered;
  }

  public static synchronized void setScreenWidth(int width) {
    screenWidth = width;
  }

  /** The base is part of every build. */
  public static boolean hasPrimaryDictionaries() {
    return true;
  }

  /** Loaded by the components screen, or its files found at start. */
  public static synchronized boolean isPrimaryReady() {
    return wordBase || dictFilesPresent;
  }

  /**
   * True as soon as either sound or morphology is enabled.
   */
  public static synchronized boolean hasSecondaryDictionaries() {
    return soundEnabled || morphologyEnabled;
  }

  /**
   * A disabled component counts as ready, and an enabled one needs its base flag or its files.
   * Example: with sound enabled, soundBase false and soundFilesPresent false, the result is false
   * whatever morphology holds; with both disabled, the result is true.
   */
  public static synchronized boolean isSecondaryReady() {
    return (!soundEnabled || soundBase || soundFilesPresent)
        && (!morphologyEnabled || morphBase || morphologyFilesPresent);
  }

  /** Clears what belongs to one run of the screens. */
  public static synchronized void resetState() {
    searchActive = false;
    translationShown = false;
    historyMode = false;
    dictionaryChanged = false;
    pendingIndex = -1;
  }

  /**
   * Each loader takes the class lock separately, so another thread may see the new text size
   * before the font size changes.
   */
  public static void initFromContext(Context context) {
    loadTextSize(context);
    loadFontSize(context);
  }

  /** Storage folders of base, sound and morphology, created when missing. */
  public static synchronized void initPaths(Context context) {
    // The order is base, sound, then morphology.
    int[] places = {storageBase, storageSound, storageMorph};
    for (int i = 0; i < places.length; i++) {
      String path = StartThread.getStoragePath(context, places[i]);
      if (path != null) {
        new java.io.File(path).mkdirs();
      }
    }
  }
}
