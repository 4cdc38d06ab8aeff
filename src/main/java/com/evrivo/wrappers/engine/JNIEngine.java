/*
 * Wraps one Native instance and exposes the dictionary engine to Java. Nearly every method fetches
 * the current handle through getHandle and forwards it, with its arguments, to the matching Native
 * call, returning the result unchanged. open gives each directory a trailing slash before passing
 * it on, and turns a nonzero native result into an undeclared checked Exception. getWordBitmap
 * decodes a word's picture bytes into a square, scaled drawable. getDictionaryInfo and getListInfo
 * hand out small wrapper objects that read back through this engine. The nested eWordListType enum
 * maps native word list type codes to constants with display names.
 */
package com.evrivo.wrappers.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import com.evrivo.jni.engine.Native;
import com.evrivo.langenscheidt.base_527b.german_english.R;

import java.util.ArrayList;

public class JNIEngine implements  IEngine {
   /**
    * Package-private so that JNIDictionaryInfo, in the same package, can call the bridge directly
    * through its engine reference.
    */
   Native nativeEngine;

  /**
   * Creates the Native bridge that all forwarding methods use; no method here reassigns the field
   * afterwards.
   */
  public JNIEngine ()
  {
    if (nativeEngine == null)
      nativeEngine = new Native();
  }

  /**
   * Releases the native side for the current handle, but the field is not cleared, so later calls
   * still reach the same Native object.
   */
  public final void close()
  {
    if (nativeEngine != null)
    {
      nativeEngine.close(getHandle());
    }
  }

  public final byte [] getWordPicture(int index)
  {
    // Returns the raw bytes that getWordBitmap decodes; both pass the same fixed extra argument of
    // 100 to Native.
    return nativeEngine.getWordPicture(getHandle(), index, 100);
  }

  public final boolean hasHierarchy(int listIndex)
  {
    return nativeEngine.hasHierarchy (getHandle(), listIndex);
  }

  public final int  getRealListIndex(int index)
  {
    return nativeEngine.getRealListIndex (getHandle(), index);
  }

  public final int recognizeLanguage(String word)
  {
    return nativeEngine.recognizeLanguage(getHandle(), word);
  }

  public final int getRealGlobalIndex(int index)
  {
    return nativeEngine.getRealGlobalIndex(getHandle(), index);
  }

  public final int getCurrentWordSoundIndex()
  {
    return nativeEngine.getCurrentWordSoundIndex(getHandle());
  }

  public final int getCurrentWordPictureIndex()
  {
    return nativeEngine.getCurrentWordPictureIndex(getHandle());
  }

  public final ArrayList getStyleInfo()
  {
    // Raw cast: if Native returns anything other than an ArrayList, a ClassCastException is thrown
    // here rather than in the caller.
    return (ArrayList)nativeEngine.getStyleInfo(getHandle());
  }

  public final void resetSearch()
  {
    nativeEngine.resetSearch(getHandle());
  }

  public final int doWildCardSearch(String word)
  {
    // doWildCardSearch, doFuzzySearch and doFullTextSearch pass a fixed extra argument of 100 to
    // Native; doAnagramSearch and doSpellingSearch pass no such argument.
    return nativeEngine.doWildCardSearch(getHandle(), word, 100);
  }

  public final int doFuzzySearch(String word)
  {
    return nativeEngine.doFuzzySearch(getHandle(), word, 100, 0);
  }

  public final int doFullTextSearch(String word)
  {
    return nativeEngine.doFullTextSearch(getHandle(), word,100);
  }

  public final ArrayList getCurrentPath()
  {
    // Same raw ArrayList cast as getStyleInfo, with the same ClassCastException if Native returns
    // another type.
    return (ArrayList)nativeEngine.getCurrentPath(getHandle());
  }

  public final void translateWord(int index)
  {
    nativeEngine.translateWord(getHandle(), index);
  }

  public final boolean switchDirection(String path)
  {
    return nativeEngine.switchDirection(getHandle(), path);
  }

  public final int playSoundByIndex(int index, int globalIndex)
  {
    return nativeEngine.playSoundByIndex(getHandle(), index, 1, -1, globalIndex);
  }

  public final int getDictionaryMajorVersion()
  {
    return nativeEngine.getDictionaryMajorVersion(getHandle());
  }

  public final int getDictionaryMinorVersion()
  {
    return nativeEngine.getDictionaryMinorVersion(getHandle());
  }

  public final boolean isSerialCorrect(String serial)
  {
    return nativeEngine.isSerialCorrect(serial);
  }

  public final void setRegistrationMode(int mode)
  {
    nativeEngine.setRegistrationMode(getHandle(), mode);
  }

  public final BitmapDrawable getWordBitmap(int index, int imageHeight, float k) {

    byte [] image = nativeEngine.getWordPicture(getHandle(), index, 100);
    // No picture bytes for this index means no drawable, so callers must handle a null return.
    if (image == null)
      return null;

    Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);

    // the picture is scaled to a square: its width if it fits into imageHeight, else imageHeight
    int size = bitmap.getWidth() <= imageHeight && bitmap.getHeight() <= imageHeight ? bitmap.getWidth() : imageHeight;
    // Example: an 80x60 picture with imageHeight 100 and k 1.5 keeps side 80 and grows to 120,
    // giving 120x120. A 150x80 picture is wider than imageHeight, so it takes 100 and ends at
    // 150x150. Both sides get the same size, so a non-square picture is stretched, and the int
    // cast truncates, so side 75 with k 1.5 gives 112.
    size = (int)(size * k);

    Bitmap myPictureScaled = Bitmap.createScaledBitmap(bitmap, size, size, true);
    // The unscaled bitmap is not used after this point, unless scaling returned it unchanged.
    if (myPictureScaled != bitmap)
      bitmap.recycle();
    return new BitmapDrawable(myPictureScaled);
    }

  public final int getNumberOfWordLists()
  {
    return nativeEngine.getNumberOfList(getHandle());
  }

  public final boolean isListSorted(int listIndex)
  {
    return nativeEngine.isListSorted(getHandle(), listIndex);
  }

  public final int getCurrentWordList()
  {
    return nativeEngine.getCurrentWordList(getHandle());
  }

  public final int  getRealVariantIndex(int index)
  {
    return nativeEngine.getRealVariantIndexByTypeVariant(getHandle(), index);
  }

  public final int setCurrentWordList(int index)
  {
    return nativeEngine.setCurrentWordlist(getHandle(), index);
  }

  public final int setCatalog(int index)
  {
    return nativeEngine.setCatalog(getHandle(), index);
  }

  public final int getIdByLink(int globalIndex, int listIndex, int navigationType)
  {
    return nativeEngine.getIdByLink(getHandle(), globalIndex, listIndex, navigationType);
  }

  public final boolean isSeparator(int globalIndex)
  {
    return nativeEngine.isSeparator(getHandle(), globalIndex);
  }

  public final int getCurrentGlobalIndex()
  {
    return nativeEngine.getCurrentGlobalIndex(getHandle());
  }

  public final int compareStringsIgnoreCase(String str1, String str2)
  {
    // Unlike compareStrings, this passes the handle, and as the last argument rather than the
    // first.
    return nativeEngine.strICmp(str1, str2, getHandle());
  }

  public final int compareStrings(String str1, String str2)
  {
    return nativeEngine.strCmpA(str1, str2);
  }

  public final int getScrollIndex(int globalIndex, String title)
  {
    return nativeEngine.getScrollIndex(getHandle(), globalIndex, title);
  }

  public final DictionaryInfo getDictionaryInfo() {
    // Builds a fresh wrapper on each call; its getInfo goes straight to nativeEngine without
    // passing a handle.
    return new JNIDictionaryInfo(this);
  }

  public final ListInfo getListInfo(int listIndex)
  {
    // Builds a fresh JNIListInfo on each call, holding this engine and the given list index;
    // nothing is cached here.
    return new JNIListInfo(this, listIndex);
  }

    public final int getNumberOfWords() {
        return nativeEngine.getNumberOfWords(getHandle());
    }

    public final void setHandler(Handler handler)
    {
      // Like setSpeexBuffer and setCallback, this passes no handle to Native.
      nativeEngine.set_handler(handler);
    }

    public final void setSpeexBuffer(byte[] speex, int count)
    {
      nativeEngine.setSpeexBuffer(speex, count);
    }

    public final void setCallback(IJNICallback callback)
    {
      nativeEngine.set_callback(callback);
    }

    public final boolean registerDictionary(String serial)
    {
        return nativeEngine.registerDictionary(getHandle(), serial);
    }

    public final String getWordByIndexInList(int globalIndex, int variant, int listIndex)
    {
      return nativeEngine.getWordByIndexByListIndex(getHandle(), globalIndex, variant, listIndex);
    }

    public final String getMixedLanguages(int listIndex)
    {
      return nativeEngine.getMixedLanguages(getHandle(), listIndex);
    }

    public final boolean isMixedList(int listIndex)
    {
     return nativeEngine.isMixedList(getHandle(), listIndex);
    }

    public final int getWordByText(String text)
    {
      return nativeEngine.getWordByText(getHandle(), text);
    }

    public final String prepareFullTextQuery(String query, int forHighlight)
    {
      return nativeEngine.prepareQueryForFullTextSearch(getHandle(), query, forHighlight);
    }

    public final String prepareWildCardQuery(String query, int forHighlight)
    {
      return nativeEngine.prepareQueryForWildCardSearch(getHandle(), query, forHighlight);
    }

    public final int doAnagramSearch(String word)
    {
      return nativeEngine.doAnagramSearch(getHandle(), word);
    }

    public final int doSpellingSearch(String word)
    {
      return nativeEngine.doSpellingSearch(getHandle(), word);
    }

    public final int getHandle() {
      // Read from Native on every call rather than cached, so each forwarding method uses whatever
      // handle Native reports at that moment.
      return nativeEngine.getHandle();
    }

    public final String getWordByIndex (int variant, int globalIndex)
    {
      return nativeEngine.getWordByIndex(getHandle(), variant, globalIndex);
    }

  @Override
  public final void open(final String dictionaryDir, final String softwareKey, final String soundsDir) {
    int result;
    String fixedDictionaryDir;
    String fixedSoundsDir;

    // Example: "/data/dict" becomes "/data/dict/", while "/data/dict/" is kept as is. A null
    // directory throws NullPointerException here, before Native is reached.
    if (dictionaryDir.endsWith("/")) {
      fixedDictionaryDir = dictionaryDir;
    } else {
      fixedDictionaryDir = dictionaryDir + "/";
    }

    if (soundsDir.endsWith("/")) {
      fixedSoundsDir = soundsDir;
    } else {
      fixedSoundsDir = soundsDir + "/";
    }

    // The handle is fetched from Native before opening and passed in with the key and the
    // normalized paths; zero is the only result accepted as success.
    result = nativeEngine.open(fixedDictionaryDir, softwareKey, this.getHandle(), fixedSoundsDir);
    if (result != 0) {
      // a checked exception, thrown without being declared
      throw sneakyThrow(new Exception("errorId = " + result));
    }
  }

  /**
   * T is inferred as RuntimeException at the call site, so the compiler asks for no throws clause.
   * Because the cast is erased, the original Exception propagates unchanged. The method never
   * returns; its RuntimeException return type only lets open write throw sneakyThrow(...) so that
   * control flow visibly ends there. Callers that want to handle the error must catch Exception or
   * Throwable.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Constants are declared in ascending native code order, but ordinal() is not the code: for
   * example, eWordListType_FullTextSearchBase has ordinal 6 and code 256.
   */
  public enum eWordListType {
    eWordListType_Unknown,
    eWordListType_Dictionary,
    eWordListType_Catalog,
    eWordListType_AdditionalInfo,
    eWordListType_RegularSearch,
    eWordListType_Sound,
    eWordListType_FullTextSearchBase,
    eWordListType_FullTextSearchLast,
    eWordListType_Hidden,
    eWordListType_DictionaryForSearch,
    eWordListType_MorphologyBaseForm,
    eWordListType_MorphologyInflectionForm,
    eWordListType_GrammaticTest,
    eWordListType_SpecialAdditionalInfoBase,
    eWordListType_SpecialAdditionalInfoLast,
    eWordListType_MergedDictionary;

    /**
     * Maps a native word list type code to its constant; unknown codes give eWordListType_Unknown.
     */
    public static eWordListType fromCode(int code) {
      // Only the listed exact codes match. Codes between them, such as 300 (between 256 and 511)
      // or 600, fall through to eWordListType_Unknown, as does any negative code.
      switch (code) {
        case 0:
          return eWordListType_Unknown;
        case 1:
          return eWordListType_Dictionary;
        case 2:
          return eWordListType_Catalog;
        case 3:
          return eWordListType_AdditionalInfo;
        case 4:
          return eWordListType_RegularSearch;
        case 5:
          return eWordListType_Sound;
        case 256:
          return eWordListType_FullTextSearchBase;
        case 511:
          return eWordListType_FullTextSearchLast;
        case 512:
          return eWordListType_Hidden;
        case 513:
           return eWordListType_DictionaryForSearch;
        case 514:
          return eWordListType_MorphologyBaseForm;
        case 515:
           return eWordListType_MorphologyInflectionForm;
        case 516:
          return eWordListType_GrammaticTest;
        case 768:
          return eWordListType_SpecialAdditionalInfoBase;
        case 1023:
          return eWordListType_SpecialAdditionalInfoLast;
        case 1024:
          return eWordListType_MergedDictionary;
      }
      return eWordListType_Unknown;
    }

    public final String getLocalizedName(Context context) {
      // Only eWordListType_Dictionary is read from string resources. Every other constant returns
      // its raw constant name, for example "eWordListType_Catalog", so Catalog and AdditionalInfo
      // differ from their toString labels.
      switch (this) {
        case eWordListType_Dictionary:
          return context.getString(R.string.list_type_dictionary);
        default:
          return name();
      }
    }

    @Override
    public final String toString() {
      // Gives fixed, non-localized labels for codes 1 to 3 and falls back to name() for every
      // other constant, including Unknown.
      switch (this) {
        case eWordListType_Dictionary:
          return "Dictionary";
        case eWordListType_Catalog:
          return "Parasebook";
        case eWordListType_AdditionalInfo:
          return "Additional info";
        default:
          return this.name();
      }
    }
  }
}
