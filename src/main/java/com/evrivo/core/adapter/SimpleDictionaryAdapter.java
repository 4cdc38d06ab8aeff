/*
 * Shows every entry of the dictionary's current word list, building a WordItem for each row to get
 * its word and sound index. moveToWord asks the dictionary where the typed word falls and stores
 * that position in a static field. It highlights the row only when the row's text starts with the
 * word; clearSelection removes the highlight.
 */
package com.evrivo.core.adapter;

import android.content.Context;
import android.graphics.Color;

import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;

/**
 * The whole current word list of the dictionary; typing moves its current position to the word.
 */
public class SimpleDictionaryAdapter extends DictionaryAdapterAbstract
{
	/**
	 * The field is static, so getCurrentPosition reports the last position moved to across all
	 * instances.
	 */
	private static int currentPosition = -1;
	private int selected = -1;

	public SimpleDictionaryAdapter(Context context, Dictionary dictionary)
	{
		super(context, dictionary);
	}

	public static int getCurrentPosition()
	{
		return currentPosition;
	}

	/**
	 * Moves to the nearest entry; true (and that row marked) when the entry starts with the word.
	 */
	public final boolean moveToWord(String word)
	{
		// The position is stored even when the checks below fail, so getCurrentPosition reports
		// where the list moved even without a match.
		currentPosition = dictionary.getPosition(word);
		// If the position for "hau" holds "haus", that row is marked and the result is true. If it
		// holds "hb", the result is false and the previously marked row stays marked.
		if (currentPosition < 0 || currentPosition >= getCount()
				|| !dictionary.matchesPrefix(dictionary.getWordText(currentPosition), word))
			return false;
		selected = currentPosition;
		notifyDataSetChanged();
		return true;
	}

	public final void clearSelection()
	{
		selected = -1;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return dictionary.wordCount();
	}

	@Override
	public void fillHolder(int position, HolderImpl holder)
	{
		// a row with a sound keeps its sound index, the others their word id
		WordItem item = dictionary.createWordItem(null, position, false);
		holder.label.setText(item.getWord());
		// A sound index is only used when a sound base is loaded; without one, no icon appears.
		holder.hasSound = item.getSoundIndex() != -1 && dictionary.getSoundBase() != null;
		holder.wordId = holder.hasSound ? item.getSoundIndex() : position;
		((android.view.View) holder.label.getParent()).setBackgroundColor(position == selected ? 0x6633b5e5 : Color.TRANSPARENT);
	}
}
