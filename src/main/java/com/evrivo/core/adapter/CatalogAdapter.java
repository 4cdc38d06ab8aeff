/*
 * Lists the entries of the dictionary's current list by position and marks folders with a play
 * icon at the row's end; rows never show a sound icon. With a list id set, it shows no rows while
 * the dictionary's current list is a different one.
 */
package com.evrivo.core.adapter;

import android.content.Context;
import android.view.View;

import com.evrivo.core.Dictionary;

/**
 * Rows of the catalog (phrasebook) list at the dictionary's current path; folders show an arrow.
 */
public class CatalogAdapter extends DictionaryAdapterAbstract
{
	private int listId = -1;

	public CatalogAdapter(Context context, Dictionary dictionary)
	{
		super(context, dictionary);
	}

	public final void setListId(int listId)
	{
		this.listId = listId;
	}

	@Override
	public int getCount()
	{
		// -1 turns the check off. Otherwise another list's words are never counted.
		if (listId != -1 && dictionary.currentListIndex() != listId)
			return 0;
		return dictionary.wordCount();
	}

	@Override
	public void fillHolder(int position, HolderImpl holder)
	{
		// Catalog rows are addressed by their position in the current list, so the position serves
		// as the id.
		holder.wordId = position;
		holder.hasSound = false;
		holder.label.setText(dictionary.getWordText(position));
		holder.label.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				dictionary.isFolder(position) ? android.R.drawable.ic_media_play : 0, 0);
	}
}
