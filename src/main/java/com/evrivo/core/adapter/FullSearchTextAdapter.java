/*
 * Shows a caller-supplied list of WordItem results, one row per item with its word and id and
 * never a sound icon. findPosition scans from the top for the first word that starts with the
 * typed text, ignoring case, so the caller can jump to it.
 */
package com.evrivo.core.adapter;

import android.content.Context;

import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;

import java.util.List;

/**
 * Rows of a list of found entries (WordItem each).
 */
public class FullSearchTextAdapter extends DictionaryAdapterAbstract
{
	/**
	 * The list is held as given, not copied.
	 */
	protected final List list;

	public FullSearchTextAdapter(Context context, Dictionary dictionary, List list)
	{
		super(context, dictionary);
		this.list = list;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public void fillHolder(int position, HolderImpl holder)
	{
		WordItem item = (WordItem) list.get(position);
		holder.wordId = item.getId();
		holder.label.setText(item.getWord());
		holder.hasSound = false;
	}

	/**
	 * The first row whose word starts with the given one (case ignored), else -1.
	 */
	public final int findPosition(String word)
	{
		// If rows 0 and 1 are "apfel" and "baum" and row 2 is "haus", then "Ha" returns 2. Items
		// with a null word are skipped, and lowercasing uses the default locale.
		String prefix = word.toLowerCase();
		for (int i = 0; i < list.size(); i++)
		{
			String text = ((WordItem) list.get(i)).getWord();
			if (text != null && text.toLowerCase().startsWith(prefix))
				return i;
		}
		return -1;
	}
}
