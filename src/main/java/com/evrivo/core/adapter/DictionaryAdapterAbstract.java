/*
 * Shared row handling for the word-list adapters. getView inflates or recycles a dictionary_item
 * row with its HolderImpl, applies the theme colour and text size, then lets the subclass fill the
 * row through fillHolder. A tap on a row's sound icon comes back to onClick and goes, with the
 * holder, to the context when it is an IPlaySound. Subclasses supply getCount and fillHolder.
 */
package com.evrivo.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evrivo.core.ClientState;
import com.evrivo.core.Dictionary;
import com.evrivo.core.IPlaySound;
import com.evrivo.core.ThemeManager;
import com.evrivo.langenscheidt.base_527b.german_english.R;

/**
 * Base of the word-list adapters: one row per entry with its word and sound icon.
 */
public abstract class DictionaryAdapterAbstract extends BaseAdapter implements View.OnClickListener
{
	protected final Context context;
	protected final Dictionary dictionary;

	protected DictionaryAdapterAbstract(Context context, Dictionary dictionary)
	{
		this.context = context;
		this.dictionary = dictionary;
	}

	public abstract void fillHolder(int position, HolderImpl holder);

	/**
	 * Plays the row sounds; the context does it when it is an IPlaySound.
	 */
	public IPlaySound getPlaySound()
	{
		return context instanceof IPlaySound ? (IPlaySound) context : null;
	}

	@Override
	public Object getItem(int position)
	{
		// A new WordItem is built from the position on every call unless a subclass overrides
		// this.
		return dictionary.createWordItem(null, position, false);
	}

	@Override
	public long getItemId(int position)
	{
		// Row ids are positions, so they change whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		HolderImpl holder;
		if (view == null)
		{
			view = LayoutInflater.from(context).inflate(R.layout.dictionary_item, parent, false);
			holder = new HolderImpl(view);
			// The listener is set once per inflated row, and recycled rows keep it.
			holder.sound.setOnClickListener(this);
			view.setTag(holder);
		}
		else
			holder = (HolderImpl) view.getTag();
		// Colour and size are applied again on every bind, so a recycled row picks up theme or
		// text-size changes.
		holder.label.setTextColor(ThemeManager.getTheme(context).textColor);
		holder.label.setTextSize(ClientState.getTextSize());
		fillHolder(position, holder);
		// This must come after fillHolder because it reads hasSound, which fillHolder sets. It
		// also clears a spinner a recycled row may still be showing.
		holder.stopLoading();
		return view;
	}

	@Override
	public void onClick(View view)
	{
		IPlaySound playSound = getPlaySound();
		// The clicked view is the sound icon, whose tag is its row's holder.
		if (playSound != null)
			playSound.playSound((HolderImpl) view.getTag());
	}
}
