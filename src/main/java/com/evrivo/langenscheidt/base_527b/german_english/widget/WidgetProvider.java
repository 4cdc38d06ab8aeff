/*
 * Serves one dictionary entry per query to a home-screen widget. It loads the dictionary lazily,
 * picks a word from a list by index or at random, has the engine translate it and returns title,
 * styled definition and a link URI in a one-row cursor. Translation output arrives through the
 * TranslationCallback registered in initDictionary and is read back right after translate returns.
 * The definition has the headword and the separators after it cut from its start, then travels as
 * a hex string of a marshalled Parcel so that its spans survive a plain string column.
 */
package com.evrivo.langenscheidt.base_527b.german_english.widget;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;

import com.evrivo.core.ClientState;
import com.evrivo.core.DictManager;
import com.evrivo.core.Dictionary;
import com.evrivo.core.Launcher;
import com.evrivo.core.StartThread;
import com.evrivo.translation.builder.SpannableBuilder;
import com.evrivo.wrappers.engine.JNIEngine;

import java.util.Random;

public class WidgetProvider extends ContentProvider {

	private Cursor cursor;
	private DictManager dictManager;
	private TranslationCallback callback;

	private static final String[] columns = new String[] {"title", "definition", "dict_uri" };
	private static final String[] failureColumns = new String[] {"failure"};

	// Length of the word at start plus the separators that follow it.
	private static int skipWord(String source, int start) {
		source = source.substring(start);
		int counter = 0;
		while(counter < source.length()) {
			if (!isSeparator(source.charAt(counter))) {
				counter++;
			} else {
				break;
			}
		}
		counter += skipSeparators(source, counter);
		return counter;
	}

	/**
	 * Sets up the dictionary manager and wires the engine to a main-looper handler and a new
	 * callback; returns false while no manager could be made, so that query can try again later.
	 */
	private boolean initDictionary() {
		ClientState.loadPreferences(getContext().getSharedPreferences("Settings", Context.MODE_PRIVATE));
		StartThread startThread = new StartThread(getContext());
		startThread.createDictionary();
		dictManager = startThread.getDictManager();
		if (dictManager != null) {
			JNIEngine engine = dictManager.getDictEngine();
			engine.setRegistrationMode(Launcher.RegMode.regSuper.ordinal());
			Handler handler = new Handler(Looper.getMainLooper());
			engine.setHandler(handler);
			callback = new TranslationCallback(this, new SpannableBuilder(dictManager.getMainDictionary()));
			engine.setCallback(callback);
		}
		return dictManager != null;
	}

	private static boolean isSeparator(char ch) {
		return (ch == ' ' || ch == '\n' || ch == '\t' || ch == '.' || ch == ',' || ch == '!' || ch == '?' || ch == ';'
				|| ch == ':' || ch == '~' || ch == '/' || ch == '|' || ch == '\u0301');
	}

	private static boolean matchesAt(Dictionary dict, String text, String word, int pos) {
		if (dict != null) {
			return dict.matchesPrefix(text.substring(pos), word);
		} else {
			return text.substring(pos).startsWith(word);
		}
	}

	private static int skipSeparators(String source, int start) {
		int end = source.length();
		if (start <= end)
			source = source.substring(start);
		int index = 0;
		while (index < source.length() && isSeparator(source.charAt(index)))
			index++;
		return index;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		// The result is ignored here; query retries initialisation for as long as dictManager
		// stays null.
		initDictionary();
		return true;
	}

	/**
	 * Synchronized because every query shares the cursor field and the single callback's builder.
	 */
	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Until a row is found, the answer is an empty cursor with only the failure column.
		cursor = new MatrixCursor(failureColumns);
		if (dictManager == null && !initDictionary()) {
			return cursor;
		}
		int listId;
		// With no path segments the active list from the settings is used, falling back to the
		// first list; otherwise the first segment is the list id and an optional second segment
		// the word index.
		if (uri.getPathSegments().isEmpty()) {
			listId = getContext().getSharedPreferences("Settings", Context.MODE_PRIVATE).getInt("activeListIndex", -1);
			if (listId == -1) {
				listId = (Integer) dictManager.getDictionaryLists().get(0);
			}
		} else {
			listId = Integer.parseInt(uri.getPathSegments().get(0));
		}
		int id = -1;
		if (uri.getPathSegments().size() > 1) {
			try {
				id = Integer.valueOf(uri.getPathSegments().get(1));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		Log.d(WidgetProvider.class.toString(), "query listId:" + listId + ", index:" + id);
		Dictionary dict = dictManager.getDictionary();
		dict.selectList(listId);
		int cordsCount = dict.wordCount();
		SearchResult result = null;
		if (cordsCount > 0) {
			// A missing, negative or past-the-list id picks a random entry from 0 to cordsCount - 1.
			if (id < 0 || id >= cordsCount) {
				id = Math.abs(new Random(System.currentTimeMillis()).nextInt(cordsCount));
			}
			final String searchMask = dict.getWordText(id);
			result  = new SearchResult(this, searchMask, id, listId);
		}
		if (result != null) {
			dict.translate(result.index);
			SpannableStringBuilder sb = callback.getText();
			MatrixCursor resultCursor = new MatrixCursor(columns);
			int startPos = -1;
			String word = result.word;
			if (sb != null && word != null) {
				String title = sb.toString();
				int length = title.length();
				// Checks whether the translation text, after its leading separators, starts with
				// the headword; a word containing a tab is also tried with its two halves swapped.
				int pos = skipSeparators(title, 0);
				boolean anagramByOriginWord = matchesAt(dict, title, word, pos);
				boolean isWordMatches = word.contains("\t") ?
						anagramByOriginWord || matchesAt(dict, title, word.split("\t")[1] + "\t" + word.split("\t")[0], pos) : anagramByOriginWord;
				// On a match the cut covers the word, the rest of its token and the separators
				// after it, e.g. title "Haus, das..." and word "Haus" give 4 + 2 = 6, removing
				// "Haus, ".
				if (pos < length && isWordMatches) {
					pos += word.length();
					pos += skipWord(title, pos);
				} else {
					pos = -1;
				}
				startPos = pos;
			}
			if (startPos != -1)
				sb = sb.delete(0, startPos);
			Parcel parcel = Parcel.obtain();
			TextUtils.writeToParcel(sb, parcel, 0);
			byte[] bytes = parcel.marshall();
			parcel.recycle();
			byte[] encode = Hex.encode(bytes);
			resultCursor.addRow(new Object[] { result.word, new String(encode), result.uri.toString() });
			cursor = resultCursor;
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

}
