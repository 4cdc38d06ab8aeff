package com.evrivo.jni.engine;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in (stubs/): reader of the dictionary file "<name>.sdc" of the Java engine stand-in
 * {@link Native}, which replaces the native dictionary library. The format is this stand-in's own:
 * UTF-8 text, one record a line, fields separated by '|', lines starting with '#' ignored.
 * <pre>
 * version|major|minor
 * info|tag or *|index|text          dictionary text number index (1 short name, 2 full name, ...)
 * style|flags|RRGGBB|RRGGBB or -|size|level|tag   flags: b bold, i italic, u underline, s strike;
 *                                   size 0 normal, 1 small, 2 large, else points; level 1 sub, 2 super
 * picture|index|base64 of a PNG
 * list|type code|tag from|tag to|flags|index=text|...   flags: s sorted, f full text, m mixed;
 *                                   starts a word list; the entries below belong to it
 * e|depth|headword|sound index or -|picture index or -|demo|block|block...
 *                                   an entry; depth n > 0 puts it under the last entry of depth
 *                                   n-1 (a catalog folder); demo o: translated in demo mode
 * </pre>
 * Languages are four-letter tags ("deDE"), packed into an int with the first letter in the high
 * byte. Blocks, after the headword that every translation starts with: "Tn:text" text in style n,
 * "Fn:text" phonetics, "P" a new paragraph, "Ln:word" or "Ln:word@list" a link to that entry of
 * the list (default: this list), "S" the entry's sound, "I" the entry's picture. Sorted lists are
 * kept in the order of {@link #key} and then of the plain text.
 */
final class SdcFile {

  static final class Entry {
    String word;
    int sound = -1, picture = -1, global, position;
    boolean demo;
    String[] blocks;
    Entry parent;
    final ArrayList<Entry> children = new ArrayList<Entry>();
  }

  static final class WordList {
    int type, from, to;
    boolean sorted, fullText, mixed;
    final HashMap<Integer, String> texts = new HashMap<Integer, String>();
    final ArrayList<Entry> root = new ArrayList<Entry>();
    final ArrayList<Entry> all = new ArrayList<Entry>();
  }

  int major, minor;
  final ArrayList<String[]> info = new ArrayList<String[]>();
  final ArrayList<String[]> styles = new ArrayList<String[]>();
  final HashMap<Integer, byte[]> pictures = new HashMap<Integer, byte[]>();
  final ArrayList<WordList> lists = new ArrayList<WordList>();

  static final Comparator<Entry> ORDER = new Comparator<Entry>() {
    @Override
    public int compare(Entry a, Entry b) {
      int c = key(a.word).compareTo(key(b.word));
      return c != 0 ? c : a.word.compareTo(b.word);
    }
  };

  /** The case- and accent-insensitive form that words are sorted and compared by. */
  static String key(String s) {
    String plain = Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    return plain.toLowerCase(Locale.ROOT).replace("\u00df", "ss");
  }

  static int tagCode(String tag) {
    int value = 0;
    for (int i = 0; i < 4; i++)
      value = (value << 8) | (i < tag.length() ? tag.charAt(i) & 0xFF : 0);
    return value;
  }

  static String codeTag(int code) {
    StringBuilder sb = new StringBuilder();
    for (int shift = 24; shift >= 0; shift -= 8)
      if (((code >> shift) & 0xFF) != 0)
        sb.append((char) ((code >> shift) & 0xFF));
    return sb.toString();
  }

  static SdcFile read(File file) throws IOException {
    SdcFile sdc = new SdcFile();
    WordList list = null;
    ArrayList<Entry> last = new ArrayList<Entry>();
    BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
    try {
      String line;
      while ((line = in.readLine()) != null) {
        if (line.length() == 0 || line.startsWith("#"))
          continue;
        String[] f = line.split("\\|", -1);
        if (f[0].equals("version")) {
          sdc.major = Integer.parseInt(f[1]);
          sdc.minor = Integer.parseInt(f[2]);
        } else if (f[0].equals("info")) {
          sdc.info.add(f);
        } else if (f[0].equals("style")) {
          sdc.styles.add(f);
        } else if (f[0].equals("picture")) {
          sdc.pictures.put(Integer.parseInt(f[1]), Base64.getDecoder().decode(f[2]));
        } else if (f[0].equals("list")) {
          list = new WordList();
          list.type = Integer.parseInt(f[1]);
          list.from = tagCode(f[2]);
          list.to = tagCode(f[3]);
          list.sorted = f[4].indexOf('s') >= 0;
          list.fullText = f[4].indexOf('f') >= 0;
          list.mixed = f[4].indexOf('m') >= 0;
          for (int i = 5; i < f.length; i++) {
            int eq = f[i].indexOf('=');
            list.texts.put(Integer.parseInt(f[i].substring(0, eq)), f[i].substring(eq + 1));
          }
          sdc.lists.add(list);
          last.clear();
        } else if (f[0].equals("e") && list != null) {
          Entry e = new Entry();
          int depth = Integer.parseInt(f[1]);
          e.word = f[2];
          e.sound = f[3].equals("-") ? -1 : Integer.parseInt(f[3]);
          e.picture = f[4].equals("-") ? -1 : Integer.parseInt(f[4]);
          e.demo = f[5].equals("o");
          e.blocks = new String[f.length - 6];
          System.arraycopy(f, 6, e.blocks, 0, e.blocks.length);
          if (depth > last.size())
            throw new IOException("Entry without a folder: " + line);
          e.parent = depth == 0 ? null : last.get(depth - 1);
          (e.parent == null ? list.root : e.parent.children).add(e);
          last.subList(depth, last.size()).clear();
          last.add(e);
        } else {
          throw new IOException("Unknown record: " + line);
        }
      }
    } catch (RuntimeException ex) {
      throw new IOException("Malformed dictionary " + file, ex);
    } finally {
      in.close();
    }
    for (WordList l : sdc.lists) {
      if (l.sorted)
        Collections.sort(l.root, ORDER);
      number(l, l.root);
    }
    return sdc;
  }

  private static void number(WordList list, List<Entry> level) {
    for (int i = 0; i < level.size(); i++) {
      Entry e = level.get(i);
      e.position = i;
      e.global = list.all.size();
      list.all.add(e);
      number(list, e.children);
    }
  }
}
