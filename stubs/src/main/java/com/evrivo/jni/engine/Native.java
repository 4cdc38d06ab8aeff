package com.evrivo.jni.engine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.evrivo.translation.SldStyleInfo;
import com.evrivo.translation.blocks.BaseBlockAbstract;
import com.evrivo.translation.blocks.BaseBlockAbstract.StyledBlockType;
import com.evrivo.translation.blocks.ParagraphBlock;
import com.evrivo.translation.blocks.TextBlock;
import com.evrivo.wrappers.engine.IJNICallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Stand-in (stubs/) for the native dictionary engine library (libnative_engine.so): the same
 * calls, done in Java on the plain dictionary file "<dir><name>.sdc" that {@link SdcFile} reads.
 * Each instance is one engine with its own handle, current list, catalog path, current word and
 * search results. The results of the last search form one more list after the file's lists (type
 * 4, regular search); a search makes it the current list and resetSearch goes back to the list
 * that was searched. Registration always refuses. In demo mode (mode 0, the default) an entry that
 * the file does not open to the demo is not translated: the handler gets message 10 between the
 * start and end messages instead of its blocks.
 */
public class Native {
  private static final HashMap<String, SdcFile> opened = new HashMap<String, SdcFile>();
  private static int lastHandle;

  private final int handle;
  private SdcFile sdc;
  private int list, searchedList, word = -1, regMode;
  private final ArrayList<Integer> path = new ArrayList<Integer>();
  private final ArrayList<int[]> results = new ArrayList<int[]>();
  private Handler handler;
  private IJNICallback callback;
  private byte[] speex;

  public Native() {
    synchronized (Native.class) {
      handle = ++lastHandle;
    }
  }

  /** The engine here is Java: a library is loaded only where one is installed at the path. */
  public static void loadLibrary(String libraryPath) {
    if (new File(libraryPath).exists())
      System.load(libraryPath);
  }

  /** Forgets the dictionary files read so far; engines open them again from disk. */
  public static void b() {
    synchronized (opened) {
      opened.clear();
    }
  }

  public int getHandle() {
    return handle;
  }

  public int open(String dictionaryDir, String name, int h, String soundsDir) {
    String fileName = dictionaryDir + name + ".sdc";
    synchronized (opened) {
      sdc = opened.get(fileName);
      if (sdc == null) {
        File file = new File(fileName);
        if (!file.exists())
          return 1;
        try {
          sdc = SdcFile.read(file);
        } catch (IOException e) {
          e.printStackTrace();
          return 2;
        }
        opened.put(fileName, sdc);
      }
    }
    list = 0;
    path.clear();
    results.clear();
    word = -1;
    return 0;
  }

  public void close(int h) {
    sdc = null;
    results.clear();
  }

  // ---------- lists ----------

  private int searchList() {
    return sdc.lists.size();
  }

  private SdcFile.WordList wordList(int index) {
    return sdc.lists.get(index == searchList() ? searchedList : index);
  }

  public int getNumberOfList(int h) {
    return sdc.lists.size() + 1;
  }

  public int getListType(int h, int index) {
    return index == searchList() ? 4 : sdc.lists.get(index).type;
  }

  public int getListLanguageFrom(int h, int index) {
    return wordList(index).from;
  }

  public int getListLanguageTo(int h, int index) {
    return wordList(index).to;
  }

  public boolean isFullTextSearchList(int h, int index) {
    return index != searchList() && sdc.lists.get(index).fullText;
  }

  public boolean isListSorted(int h, int index) {
    return index != searchList() && sdc.lists.get(index).sorted;
  }

  public boolean isMixedList(int h, int index) {
    return index != searchList() && sdc.lists.get(index).mixed;
  }

  public String getMixedLanguages(int h, int index) {
    SdcFile.WordList l = wordList(index);
    return l.mixed ? SdcFile.codeTag(l.from) + "-" + SdcFile.codeTag(l.to) : null;
  }

  public String getListInfoString(int h, int index, int language, int textIndex) {
    String text = wordList(index).texts.get(textIndex);
    return text == null ? "" : text;
  }

  public int getCurrentWordList(int h) {
    return list;
  }

  public int setCurrentWordlist(int h, int index) {
    if (index < 0 || index > searchList())
      return -1;
    list = index;
    path.clear();
    word = -1;
    return 0;
  }

  // ---------- words of the current list and level ----------

  private List<SdcFile.Entry> level() {
    List<SdcFile.Entry> level = sdc.lists.get(list).root;
    for (int p : path)
      level = level.get(p).children;
    return level;
  }

  /** The entry at a position of the current level, or of the search results. */
  private SdcFile.Entry entryAt(int index) {
    if (list == searchList()) {
      if (index < 0 || index >= results.size())
        return null;
      int[] r = results.get(index);
      return sdc.lists.get(r[0]).all.get(r[1]);
    }
    List<SdcFile.Entry> level = level();
    return index < 0 || index >= level.size() ? null : level.get(index);
  }

  private static String variant(SdcFile.Entry e, int variant) {
    return e == null || variant != 0 ? null : e.word;
  }

  public int getNumberOfWords(int h) {
    return list == searchList() ? results.size() : level().size();
  }

  /** The word at the position, which becomes the current word (none for a bad position). */
  public String getWordByIndex(int h, int variant, int index) {
    word = index;
    return variant(entryAt(index), variant);
  }

  public String getWordByIndexByListIndex(int h, int globalIndex, int variant, int listIndex) {
    if (listIndex == searchList()) {
      if (globalIndex < 0 || globalIndex >= results.size())
        return null;
      int[] r = results.get(globalIndex);
      return variant(sdc.lists.get(r[0]).all.get(r[1]), variant);
    }
    List<SdcFile.Entry> all = sdc.lists.get(listIndex).all;
    return globalIndex < 0 || globalIndex >= all.size() ? null : variant(all.get(globalIndex), variant);
  }

  /** Only the headword (variant type 0) is stored. */
  public int getRealVariantIndexByTypeVariant(int h, int type) {
    return type == 0 ? 0 : -1;
  }

  public int getCurrentGlobalIndex(int h) {
    SdcFile.Entry e = entryAt(word);
    return e == null ? -1 : e.global;
  }

  public int getRealListIndex(int h, int index) {
    return list == searchList() && index >= 0 && index < results.size() ? results.get(index)[0] : list;
  }

  public int getRealGlobalIndex(int h, int index) {
    SdcFile.Entry e = entryAt(index);
    return e == null ? -1 : e.global;
  }

  public int getCurrentWordSoundIndex(int h) {
    SdcFile.Entry e = entryAt(word);
    return e == null ? -1 : e.sound;
  }

  public int getCurrentWordPictureIndex(int h) {
    SdcFile.Entry e = entryAt(word);
    return e == null ? -1 : e.picture;
  }

  public byte[] getWordPicture(int h, int pictureIndex, int quality) {
    return sdc.pictures.get(pictureIndex);
  }

  /** True when the entry at the position is a folder. */
  public boolean hasHierarchy(int h, int index) {
    SdcFile.Entry e = entryAt(index);
    return e != null && !e.children.isEmpty();
  }

  public boolean isSeparator(int h, int globalIndex) {
    SdcFile.Entry e = entryAt(globalIndex);
    return e != null && e.word.trim().indexOf(' ') >= 0;
  }

  /** Position of the first word not before text, or -1 in an empty level. */
  private int lowerBound(List<SdcFile.Entry> level, String text) {
    String key = SdcFile.key(text);
    int i = 0;
    while (i < level.size() && SdcFile.key(level.get(i).word).compareTo(key) < 0)
      i++;
    return level.isEmpty() ? -1 : Math.min(i, level.size() - 1);
  }

  private int exactIndex(List<SdcFile.Entry> level, String text) {
    for (int i = 0; i < level.size(); i++)
      if (strICmp(level.get(i).word, text, handle) == 0)
        return i;
    return -1;
  }

  /** In a sorted list the nearest word, else the first equal one; it becomes the current word. */
  public int getWordByText(int h, String text) {
    if (list == searchList())
      return -1;
    int index = sdc.lists.get(list).sorted ? lowerBound(level(), text) : exactIndex(level(), text);
    if (index != -1)
      word = index;
    return index;
  }

  public int getScrollIndex(int h, int listIndex, String text) {
    if (listIndex == searchList())
      return -1;
    SdcFile.WordList l = sdc.lists.get(listIndex);
    return l.sorted ? lowerBound(listIndex == list ? level() : l.root, text) : exactIndex(l.root, text);
  }

  public int strICmp(String a, String b, int h) {
    return Integer.signum(SdcFile.key(a).compareTo(SdcFile.key(b)));
  }

  public int strCmpA(String a, String b) {
    return Integer.signum(a.compareTo(b));
  }

  /** Makes the dictionary list that holds the text current when the current one does not. */
  public boolean switchDirection(int h, String text) {
    if (list < searchList() && exactIndex(sdc.lists.get(list).root, text) != -1)
      return false;
    for (int i = 0; i < sdc.lists.size(); i++) {
      if (i != list && sdc.lists.get(i).type == 1 && exactIndex(sdc.lists.get(i).root, text) != -1) {
        setCurrentWordlist(h, i);
        return true;
      }
    }
    return false;
  }

  /** Source language of the dictionary list that holds the word, or -1. */
  public int recognizeLanguage(int h, String text) {
    for (int i = 0; i < sdc.lists.size(); i++) {
      int index = (i + list) % sdc.lists.size();
      if (sdc.lists.get(index).type == 1 && exactIndex(sdc.lists.get(index).root, text) != -1)
        return sdc.lists.get(index).from;
    }
    return -1;
  }

  // ---------- catalog ----------

  public int setCatalog(int h, int index) {
    if (index == -1) {
      path.clear();
    } else {
      if (!hasHierarchy(h, index))
        return -1;
      path.add(index);
    }
    word = -1;
    return 0;
  }

  public Object getCurrentPath(int h) {
    return new ArrayList<Integer>(path);
  }

  /**
   * Goes to the entry with the global index in the list: the list becomes current and the path
   * leads to the entry's level. Returns its position there, or -1 for a folder, whose level is
   * then opened.
   */
  public int getIdByLink(int h, int globalIndex, int listIndex, int navigationType) {
    if (setCurrentWordlist(h, listIndex) != 0 || listIndex == searchList())
      return -1;
    List<SdcFile.Entry> all = sdc.lists.get(listIndex).all;
    if (globalIndex < 0 || globalIndex >= all.size())
      return -1;
    SdcFile.Entry e = all.get(globalIndex);
    for (SdcFile.Entry p = e.parent; p != null; p = p.parent)
      path.add(0, p.position);
    if (!e.children.isEmpty()) {
      path.add(e.position);
      return -1;
    }
    word = e.position;
    return e.position;
  }

  // ---------- search ----------

  private int finishSearch() {
    if (list != searchList()) {
      searchedList = list;
      list = searchList();
    }
    path.clear();
    word = -1;
    return results.size();
  }

  private List<SdcFile.Entry> searchedWords() {
    return sdc.lists.get(list == searchList() ? searchedList : list).root;
  }

  private int searchedIndex() {
    return list == searchList() ? searchedList : list;
  }

  public void resetSearch(int h) {
    results.clear();
    if (list == searchList())
      list = searchedList;
    word = -1;
  }

  public String prepareQueryForWildCardSearch(int h, String query, int forHighlight) {
    if (query == null || (query.indexOf('*') == -1 && query.indexOf('?') == -1))
      return null;
    return query.trim().replaceAll("\\*+", "*");
  }

  public String prepareQueryForFullTextSearch(int h, String query, int forHighlight) {
    return SdcFile.key(query).replaceAll("[^\\p{L}\\p{N}]+", " ").trim();
  }

  public int doWildCardSearch(int h, String pattern, int max) {
    StringBuilder regex = new StringBuilder();
    for (char c : SdcFile.key(pattern).toCharArray())
      regex.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
    Pattern p = Pattern.compile(regex.toString());
    results.clear();
    for (SdcFile.Entry e : searchedWords())
      if (results.size() < max && p.matcher(SdcFile.key(e.word)).matches())
        results.add(new int[] {searchedIndex(), e.global});
    return finishSearch();
  }

  /** Words within an edit distance of 1 (2 for words longer than four letters), nearest first. */
  public int doFuzzySearch(int h, String text, int max, int flags) {
    String key = SdcFile.key(text);
    return searchByDistance(key, key.length() > 4 ? 2 : 1, false, max);
  }

  /** Spelling suggestions: distance at most 2, a swap of neighbours counting as one edit. */
  public int doSpellingSearch(int h, String text) {
    return searchByDistance(SdcFile.key(text), 2, true, 100);
  }

  private int searchByDistance(String key, int limit, boolean swaps, int max) {
    results.clear();
    for (int d = 0; d <= limit; d++)
      for (SdcFile.Entry e : searchedWords())
        if (results.size() < max && distance(key, SdcFile.key(e.word), swaps) == d)
          results.add(new int[] {searchedIndex(), e.global});
    return finishSearch();
  }

  static int distance(String a, String b, boolean swaps) {
    int[][] d = new int[a.length() + 1][b.length() + 1];
    for (int i = 0; i <= a.length(); i++)
      for (int j = 0; j <= b.length(); j++) {
        if (i == 0 || j == 0) {
          d[i][j] = i + j;
          continue;
        }
        int cost = a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1;
        d[i][j] = Math.min(Math.min(d[i - 1][j] + 1, d[i][j - 1] + 1), d[i - 1][j - 1] + cost);
        if (swaps && i > 1 && j > 1 && a.charAt(i - 1) == b.charAt(j - 2) && a.charAt(i - 2) == b.charAt(j - 1))
          d[i][j] = Math.min(d[i][j], d[i - 2][j - 2] + 1);
      }
    return d[a.length()][b.length()];
  }

  private static String letters(String text) {
    char[] c = SdcFile.key(text).replaceAll("[^\\p{L}\\p{N}]", "").toCharArray();
    Arrays.sort(c);
    return new String(c);
  }

  /** Words made of the same letters. */
  public int doAnagramSearch(int h, String text) {
    String sorted = letters(text);
    results.clear();
    for (SdcFile.Entry e : searchedWords())
      if (letters(e.word).equals(sorted))
        results.add(new int[] {searchedIndex(), e.global});
    return finishSearch();
  }

  /** Entries of the full-text lists whose headword and translation hold every query word. */
  public int doFullTextSearch(int h, String query, int max) {
    String[] words = prepareQueryForFullTextSearch(h, query, 0).split(" ");
    results.clear();
    for (int l = 0; l < sdc.lists.size(); l++) {
      if (!sdc.lists.get(l).fullText)
        continue;
      for (SdcFile.Entry e : sdc.lists.get(l).all) {
        StringBuilder text = new StringBuilder(" ").append(e.word);
        for (String b : e.blocks)
          if (b.length() > 1 && "TFL".indexOf(b.charAt(0)) >= 0)
            text.append(' ').append(b.substring(b.indexOf(':') + 1).split("@")[0]);
        String plain = " " + prepareQueryForFullTextSearch(h, text.toString(), 0) + " ";
        boolean all = words.length > 0 && words[0].length() > 0;
        for (String w : words)
          all &= plain.contains(" " + w + " ");
        if (all && results.size() < max)
          results.add(new int[] {l, e.global});
      }
    }
    return finishSearch();
  }

  // ---------- translation ----------

  public void set_handler(Handler handler) {
    this.handler = handler;
  }

  public void set_callback(IJNICallback callback) {
    this.callback = callback;
  }

  public void setRegistrationMode(int h, int mode) {
    regMode = mode;
  }

  public boolean isSerialCorrect(String serial) {
    return false;
  }

  public boolean registerDictionary(int h, String serial) {
    return false;
  }

  private void send(int what, int arg1, Object obj) {
    if (handler != null)
      handler.sendMessage(Message.obtain(handler, what, arg1, 0, obj));
  }

  /**
   * Sends the entry at the position as blocks: message 2 (arg1 0), message 1 per block, message 2
   * (arg1 65535) to the handler, and the same through the callback. In demo mode an entry closed
   * to the demo gets message 10 instead of its blocks.
   */
  public void translateWord(int h, int index) {
    SdcFile.Entry e = entryAt(index);
    if (e == null)
      return;
    word = index;
    boolean open = regMode != 0 || e.demo;
    send(2, 0, null);
    if (callback != null)
      callback.onIndexChanged(0);
    if (!open) {
      send(10, 0, null);
    } else {
      if (handler != null)
        for (BaseBlockAbstract block : blocks(e))
          send(1, 0, block);
      if (callback != null)
        for (BaseBlockAbstract block : blocks(e))
          callback.onBlockReady(block);
    }
    send(2, 65535, null);
    if (callback != null)
      callback.onIndexChanged(65535);
  }

  private static BaseBlockAbstract block(int style, String text, StyledBlockType type, int flags) {
    BaseBlockAbstract block = type == StyledBlockType.EBlockTypeParagraph
        ? new ParagraphBlock(style, type) : new TextBlock(style, text, type);
    block.flags = flags;
    return block;
  }

  private ArrayList<BaseBlockAbstract> blocks(SdcFile.Entry e) {
    ArrayList<BaseBlockAbstract> out = new ArrayList<BaseBlockAbstract>();
    out.add(block(0, e.word, StyledBlockType.BlockTypeText, 0));
    boolean paragraph = false, first = false;
    for (String b : e.blocks) {
      char kind = b.charAt(0);
      int colon = b.indexOf(':');
      int style = colon > 1 ? Integer.parseInt(b.substring(1, colon)) : 0;
      String text = colon == -1 ? null : b.substring(colon + 1);
      // words are set apart by a space, except at the start of a paragraph
      String space = first ? "" : " ";
      first = kind == 'P';
      if (kind == 'T' || kind == 'F')
        text = space + text;
      if (kind == 'T') {
        out.add(block(style, text, StyledBlockType.BlockTypeText, 0));
      } else if (kind == 'F') {
        out.add(block(style, null, StyledBlockType.BlockTypePhonetic, BaseBlockAbstract.FLAG_OPEN));
        out.add(block(style, text, StyledBlockType.BlockTypeText, 0));
        out.add(block(style, null, StyledBlockType.BlockTypePhonetic, BaseBlockAbstract.FLAG_CLOSE));
      } else if (kind == 'P') {
        if (paragraph)
          out.add(block(1, null, StyledBlockType.EBlockTypeParagraph, BaseBlockAbstract.FLAG_CLOSE));
        out.add(block(1, null, StyledBlockType.EBlockTypeParagraph, BaseBlockAbstract.FLAG_OPEN));
        paragraph = true;
      } else if (kind == 'L') {
        String[] target = text.split("@");
        int targetList = target.length > 1 ? Integer.parseInt(target[1]) : sdc.lists.indexOf(owner(e));
        BaseBlockAbstract link = block(style, null, StyledBlockType.EBlockTypeLink, BaseBlockAbstract.FLAG_OPEN);
        link.data = target[0];
        link.tag = target.length > 1 ? target[1] : null;
        SdcFile.Entry to = find(sdc.lists.get(targetList), target[0]);
        link.value = to == null ? -1 : to.global;
        if (space.length() > 0)
          out.add(block(1, space, StyledBlockType.BlockTypeText, 0));
        out.add(link);
        out.add(block(style, target[0], StyledBlockType.BlockTypeText, 0));
        out.add(block(style, null, StyledBlockType.EBlockTypeLink, BaseBlockAbstract.FLAG_CLOSE));
      } else if (kind == 'S' && e.sound != -1) {
        BaseBlockAbstract sound = block(0, null, StyledBlockType.EBlockTypeSound, 0);
        sound.value = e.sound;
        out.add(sound);
      } else if (kind == 'I' && e.picture != -1) {
        BaseBlockAbstract image = block(0, null, StyledBlockType.EBlockTypeImage, 0);
        image.data = String.valueOf(e.picture);
        image.value = e.picture;
        out.add(image);
      }
    }
    if (paragraph)
      out.add(block(1, null, StyledBlockType.EBlockTypeParagraph, BaseBlockAbstract.FLAG_CLOSE));
    return out;
  }

  private SdcFile.WordList owner(SdcFile.Entry e) {
    for (SdcFile.WordList l : sdc.lists)
      if (l.all.contains(e))
        return l;
    return null;
  }

  private static SdcFile.Entry find(SdcFile.WordList l, String headword) {
    for (SdcFile.Entry e : l.all)
      if (e.word.equals(headword))
        return e;
    return null;
  }

  public Object getStyleInfo(int h) {
    ArrayList<SldStyleInfo> styles = new ArrayList<SldStyleInfo>();
    for (String[] f : sdc.styles) {
      SldStyleInfo s = new SldStyleInfo();
      s.setVisible(true);
      s.setBold(f[1].indexOf('b') >= 0 ? 1 : 0);
      s.setItalic(f[1].indexOf('i') >= 0 ? 1 : 0);
      s.setUnderline(f[1].indexOf('u') >= 0 ? 1 : 0);
      s.setStrikethrough(f[1].indexOf('s') >= 0 ? 1 : 0);
      s.setColor(Integer.parseInt(f[2], 16));
      s.setBackgroundColor(f[3].equals("-") ? -1 : Integer.parseInt(f[3], 16));
      s.setTextSize(Integer.parseInt(f[4]));
      s.setLevel(Integer.parseInt(f[5]));
      s.setLanguage(SdcFile.tagCode(f[6]));
      s.setColorAlpha(255);
      s.setBackgroundColorAlpha(f[3].equals("-") ? 0 : 255);
      styles.add(s);
    }
    return styles;
  }

  // ---------- dictionary ----------

  /** Text number index in the language, else in any language ("*"); empty when absent. */
  public String getDictionaryInfoString(int language, int index) {
    String any = "";
    for (String[] f : sdc.info) {
      if (Integer.parseInt(f[2]) != index)
        continue;
      if (!f[1].equals("*") && SdcFile.tagCode(f[1]) == language)
        return f[3];
      if (f[1].equals("*"))
        any = f[3];
    }
    return any;
  }

  public int getDictionaryMajorVersion(int h) {
    return sdc.major;
  }

  public int getDictionaryMinorVersion(int h) {
    return sdc.minor;
  }

  // ---------- sound ----------

  public void setSpeexBuffer(byte[] data, int count) {
    speex = Arrays.copyOf(data, count);
  }

  /** Hands the sound buffer to the handler as message 11 (16-bit samples at 8000 Hz). */
  public int playSoundByIndex(int h, int index, int play, int position, int globalIndex) {
    if (speex == null || handler == null)
      return -1;
    Message msg = Message.obtain(handler, 11);
    Bundle data = new Bundle();
    data.putByteArray("data", speex);
    data.putInt("freq", 8000);
    msg.setData(data);
    handler.sendMessage(msg);
    return 0;
  }
}
