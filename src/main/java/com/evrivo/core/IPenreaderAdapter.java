/*
 * A contract between the pen-reader panel and its host activity: implementations supply the lookup
 * dictionary and the target field, and receive forwarded touches.
 */
package com.evrivo.core;

import android.view.MotionEvent;
import android.widget.EditText;

/*! An activity that hosts the pen-reader panel: gives the dictionary it looks words up in, the
 * search box it writes into, and takes the touch events the panel passes on.
 */
public interface IPenreaderAdapter
{
	Dictionary getDictionary();

	EditText getEditText();

	void sendTouchEvent(MotionEvent event);
}
