/*
 * Builds the embedded pen-input view, but only when the activity implements IPenreaderAdapter,
 * wiring a PenreaderCallback and the adapter's edit text into it.
 */
package com.evrivo.core;

import android.app.Activity;
import android.view.View;

import com.application.PenReaderInApp.PenReaderView;
import com.evrivo.langenscheidt.base_527b.german_english.R;

public class PenreaderWidget
{
	private Activity activity;
	private PenReaderView view;
	private boolean enabled;
	
	public PenreaderWidget(Activity activity)
	{
		this.activity = activity;
		// Any other activity leaves view null and enabled false, so callers check isEnabled before
		// isVisible or hide, which use the view.
		if (this.activity instanceof IPenreaderAdapter) 
		{
			IPenreaderAdapter adapter = (IPenreaderAdapter)this.activity;
			String dataFile = Utils.unpackDataFiles(this.activity);

			PenreaderCallback callback = new PenreaderCallback(adapter);
			view = new PenReaderView(this.activity, callback, 
				dataFile,
				true, 
				R.drawable.toolbox,
				R.drawable.ruler);
			view.setExternalEditText(adapter.getEditText());
			
			enabled = true;
		}
	}
	
	/*! return true if the embedded PenReader view was created
	*/
	public final boolean isEnabled()
	{
		return enabled;
	}
	
	public final View getView()
	{
		return view;
	}
	
	public final boolean isVisible()
	{
		return view.getVisibility() == View.VISIBLE;
	}
	
	public final void hide()
	{
		view.setVisibility(View.INVISIBLE);
	}
}
