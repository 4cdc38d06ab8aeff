package com.evrivo.core;

import android.app.Activity;
import android.text.TextWatcher;
import android.widget.EditText;

public class EditTextController
{
	Activity activity;
	EditText editText;
	
	Runnable updateTask = new EditTextUpdater(this);
	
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
}
