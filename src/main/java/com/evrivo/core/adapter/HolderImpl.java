/*
 * Looks up a row's label, sound icon and spinner once, so recycled rows skip findViewById. It tags
 * the icon with the holder so that a click on the icon finds its row. startLoading swaps the icon
 * for the spinner; stopLoading hides the spinner and shows the icon only when hasSound is set.
 */
package com.evrivo.core.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrivo.langenscheidt.base_527b.german_english.R;

/**
 * Views of one word-list row and the entry it shows; the sound icon carries the holder as its tag.
 */
public class HolderImpl
{
	/**
	 * What this number means is up to the adapter: a word id, a position or a sound index.
	 */
	public int wordId = -1;
	public boolean hasSound;
	public final TextView label;
	public final ImageView sound;
	public final ProgressBar progress;

	public HolderImpl(View row)
	{
		label = (TextView) row.findViewById(R.id.ItemLabel);
		sound = (ImageView) row.findViewById(R.id.ItemSound);
		progress = (ProgressBar) row.findViewById(R.id.ItemProgress);
		sound.setTag(this);
	}

	public final void startLoading()
	{
		sound.setVisibility(View.GONE);
		progress.setVisibility(View.VISIBLE);
	}

	public final void stopLoading()
	{
		progress.setVisibility(View.GONE);
		sound.setVisibility(hasSound ? View.VISIBLE : View.GONE);
	}
}
