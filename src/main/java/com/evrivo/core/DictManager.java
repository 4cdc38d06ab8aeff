/*
 * Sorts every word list of the main engine by its ListInfo type into per-type lists of indexes. It
 * then builds the main Dictionary over that engine and maps the direction string of each
 * non-excluded dictionary list to that list's index. Entries of the additional-info lists are
 * collected into a map keyed by position, and a second Dictionary is built over the extra engine.
 * Callers find list indexes by direction or by source language id, and release closes the engines
 * and frees the morphology and sound resources.
 */
package com.evrivo.core;

import android.content.Context;

import com.evrivo.langenscheidt.base_527b.german_english.LaunchApplication;
import com.evrivo.wrappers.engine.JNIEngine;
import com.evrivo.wrappers.engine.JNIEngine.eWordListType;
import com.evrivo.wrappers.engine.ListInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class DictManager {

  /**
   * Maps each of the seven word-list types stored by the constructor to an ArrayList of Integer
   * indexes in engine order; a list may be empty, but its key is always present.
   */
  private HashMap listsByType;
  private Context context;
  private Dictionary dictionary;
  private JNIEngine dictEngine;
  private JNIEngine extraEngine;
  private Morphology morphology;
  private Sound sound;
  private Dictionary extraDictionary;
  /**
   * Keys are the strings from Direction.toString; values are the indexes of dictionary word lists.
   */
  private HashMap dictionaryIndexByDirection;
  /**
   * Keyed by position inside an additional-info list. Positions restart at 0 for each such list,
   * so a later list overwrites earlier entries. Example: lists of 3 and then 2 entries leave
   * positions 0 and 1 from the second list and position 2 from the first.
   */
  private HashMap extraInfoMap = new HashMap();

  public DictManager(JNIEngine dictEngine, JNIEngine extraEngine, Morphology morphology, Sound sound, Context context) {
    this.context = context;
    this.dictEngine = dictEngine;
    this.morphology = morphology;
    this.sound = sound;
    this.extraEngine = extraEngine;

    listsByType = new HashMap();

    int numWL = dictEngine.getNumberOfWordLists();

    ArrayList dictLists = new ArrayList(5);
    ArrayList extraLists = new ArrayList(5);
    ArrayList fullTextLists = new ArrayList(5);
    ArrayList inflectionForms = new ArrayList(5);
    ArrayList baseForms = new ArrayList(5);
    ArrayList dictLists4Search = new ArrayList(5);
    ArrayList grammarLists = new ArrayList(1);
    
    for (int index = 0; index < numWL; index++) {
      // Both engines move to the same index; the extra engine may be null.
      dictEngine.setCurrentWordList(index);
      if (null != extraEngine) {
        extraEngine.setCurrentWordList(index);
      }
      
      ListInfo listInfo = dictEngine.getListInfo(index);
      eWordListType type = listInfo.getType();
      // Types not named here are not added to any of these lists.
      switch (type) {
        case eWordListType_Dictionary:
          dictLists.add(index);
          break;
        case eWordListType_AdditionalInfo:
          extraLists.add(index);
          break;
        case eWordListType_MorphologyInflectionForm:
          inflectionForms.add(index);
          break;
        case eWordListType_MorphologyBaseForm:
          baseForms.add(index);
          break;
        case eWordListType_DictionaryForSearch:
          dictLists4Search.add(index);
          break;
        case eWordListType_GrammaticTest:
          grammarLists.add(index);
          break;
      }

      // A list flagged for full-text search is also added here unless it is a morphology list.
      // Example: a full-text dictionary list ends up in both dictLists and fullTextLists.
      if (listInfo.isFullTextSearch() && type != eWordListType.eWordListType_MorphologyInflectionForm && type != eWordListType.eWordListType_MorphologyBaseForm) {
        fullTextLists.add(index);
      }
    }

    listsByType.put(eWordListType.eWordListType_Dictionary, dictLists);
    listsByType.put(eWordListType.eWordListType_AdditionalInfo, extraLists);
    listsByType.put(eWordListType.eWordListType_FullTextSearchBase, fullTextLists);
    listsByType.put(eWordListType.eWordListType_MorphologyInflectionForm, inflectionForms);
    listsByType.put(eWordListType.eWordListType_MorphologyBaseForm, baseForms);
    listsByType.put(eWordListType.eWordListType_DictionaryForSearch, dictLists4Search);
    listsByType.put(eWordListType.eWordListType_GrammaticTest, grammarLists);

    dictionaryIndexByDirection = new HashMap();
    
    dictionary = new Dictionary(context, dictEngine,
        (morphology != null) ? morphology.getBase() : null,
        (sound != null) ? sound.getBase() : null, this);
    
    Iterator iterator = dictLists.iterator();
    
    while (iterator.hasNext()) {
      Integer wlIndex = (Integer) iterator.next();
      // Excluded lists get no direction entry. When two lists share a direction, the later index
      // wins. After the loop, the main dictionary is left on the last list it selected.
      if (!dictionary.isExcluded(wlIndex.intValue())) {
        dictionary.selectList(wlIndex.intValue());
        dictionaryIndexByDirection.put(dictionary.currentDirection().toString(), wlIndex);
      }
    }

    // initialize extra information map
    iterator = extraLists.iterator();
    while (iterator.hasNext()) {
      Integer wl = (Integer) iterator.next();
      // The list is selected first because getExtraCount and getExtraInfo read the currently
      // selected list.
      dictionary.selectList(wl.intValue());
      
      for (int position = 0; position < dictionary.getExtraCount(); position++) {
        extraInfoMap.put(position, dictionary.getExtraInfo(position));
      }
    }

    // The extra engine is passed as it is, even when it is null.
    extraDictionary = new Dictionary(context, extraEngine, (morphology != null) ? morphology.getBase() : null, (sound != null) ? sound.getBase() : null, this);
  }

  /**
   * Parses each key back into a Direction and returns the first whose source language id matches.
   * HashMap order is not fixed, so when several directions share a source language, any one of
   * them may be returned. Returns -1 when none matches.
   */
  public final Integer getIndexByLanguage(int languageId) {
    Iterator i = dictionaryIndexByDirection.keySet().iterator();
    while (i.hasNext()) {
      String name = (String) i.next();
      Direction dir = new Direction(name);
      if (dir.getFrom().getId() == languageId) {
        return (Integer) dictionaryIndexByDirection.get(name);
      }
    }
    return -1;
  }

  /**
   * Returns null for a direction that has no entry, so unboxing that result would throw.
   */
  public final Integer getIndexByDirection(Direction direction) {
    return (Integer) dictionaryIndexByDirection.get(direction.toString());
  }

  // --- Getters ---

  public final HashMap getExtraInfoMap() {
    return extraInfoMap;
  }

  public final Dictionary getExtraDictionary() {
    return extraDictionary;
  }
  
  public final synchronized JNIEngine getDictEngine() {
    return dictEngine;
  }

  public final synchronized JNIEngine getExtraEngine() {
    return extraEngine;
  }

  public final synchronized List getDictionaryLists() {
    return (List) listsByType.get(JNIEngine.eWordListType.eWordListType_Dictionary);
  }

  public final synchronized List getAdditionalInfoLists() {
    return (List) listsByType.get(JNIEngine.eWordListType.eWordListType_AdditionalInfo);
  }

  public final synchronized List getFullTextSearchLists() {
    return (List) listsByType.get(JNIEngine.eWordListType.eWordListType_FullTextSearchBase);
  }

  /**
   * Returns null when there are no dictionary lists. Otherwise it re-selects the first dictionary
   * list in engine order, even an excluded one, on the shared main dictionary on every call;
   * getMainDictionary returns the same object without changing its selection.
   */
  public final Dictionary getDictionary() {
    Dictionary dictionary = null;
    if (((ArrayList) listsByType.get(JNIEngine.eWordListType.eWordListType_Dictionary)).size() > 0) {
      dictionary = this.dictionary;
      dictionary.selectList(((Integer) ((ArrayList) listsByType.get(JNIEngine.eWordListType.eWordListType_Dictionary)).get(0)).intValue());
    }
    return dictionary;
  }

  public final Dictionary getMainDictionary() {
    return dictionary;
  }

  /**
   * The dictionary whose styles the translation builders read.
   */
  public final Dictionary getBuilderContext() {
    return dictionary;
  }

  /**
   * Global indexes of the entries among the launcher's favourites.
   */
  public final HashSet getMarkedIndexes() {
    // Builds a new set on each call; the application context must be a LaunchApplication, or the
    // cast throws.
    HashSet marked = new HashSet();
    History favorites = ((LaunchApplication) context.getApplicationContext()).getLauncher().getFavorites();
    for (int i = 0; i < favorites.size(); i++) {
      marked.add(Integer.valueOf(favorites.get(i).getGlobalIndex()));
    }
    return marked;
  }

  /**
   * Each resource is checked for null on its own. Both Dictionary objects keep their engine
   * references, so they should not be used after this call.
   */
  public final void release() {
    if (dictEngine != null) {
      dictEngine.close();
    }
    if (morphology != null) {
      morphology.releaseCores();
    }
    if (extraEngine != null) {
      extraEngine.close();
    }
    if (sound != null) {
      sound.clearCache();
    }
  }
}
