package com.evrivo.core;

import android.app.Activity;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.evrivo.core.adapter.FullSearchTextAdapter;
import com.evrivo.langenscheidt.base_527b.german_english.R;

public class EditTextController
{
	Activity activity;
	EditText editText;
	
	Runnable updateTask = new EditTextUpdater(this);
	private FullSearchTextAdapter searchList;
	
	public EditTextController(Activity activity)
	{
		this.activity = activity;
		// The layout must contain R.id.DictionaryInput, or the calls below throw
		// NullPointerException.
		editText = (EditText) activity.findViewById(R.id.DictionaryInput);
		editText.setTypeface(Utils.getCustomTypeface(this.activity));
        // ширина области касания - 40dp
        int drawable_width = (int) (40.0F * this.activity.getResources().getDisplayMetrics().density);
		editText.setOnTouchListener(new EditTextTouchListener(this, drawable_width));
	}
	
	public final EditText getEditText()
	{
		return editText;
	}
	
	public final void addTextWatcher(TextWatcher watcher)
	{
		editText.addTextChangedListener(watcher);
	}

	/**
	 * Shows the clear icon once the text has changed.
	 */
	public final void update()
	{
		editText.removeCallbacks(updateTask);
		editText.post(updateTask);
	}

	/**
	 * The list that search mode shows, or null when it is off.
	 */
	public final void setSearchList(FullSearchTextAdapter searchList)
	{
		this.searchList = searchList;
	}

	/**
	 * Search mode ends with a word that its list does not hold.
	 */
	public final boolean endsSearch(String text)
	{
		return searchList != null && !TextUtils.isEmpty(text) && searchList.findPosition(text) == -1;
	}

	static final class EditTextUpdater implements Runnable
	{
		final EditTextController controller;

		EditTextUpdater(EditTextController controller)
		{
			this.controller = controller;
		}

		@Override
		public void run()
		{
			EditText text = controller.editText;
			text.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					text.length() > 0 ? android.R.drawable.ic_menu_close_clear_cancel : 0, 0);
		}
	}

	/**
	 * A touch released on the clear icon (the last drawableWidth pixels) clears the text.
	 */
	static final class EditTextTouchListener implements android.view.View.OnTouchListener
	{
		final EditTextController controller;
		final int drawableWidth;

		EditTextTouchListener(EditTextController controller, int drawableWidth)
		{
			this.controller = controller;
			this.drawableWidth = drawableWidth;
		}

		@Override
		public boolean onTouch(android.view.View view, android.view.MotionEvent event)
		{
			EditText text = controller.editText;
			if (text.length() == 0 || event.getX() < text.getWidth() - drawableWidth)
				return false;
			if (event.getAction() == android.view.MotionEvent.ACTION_UP)
				text.setText("");
			return true;
		}
	}
}
