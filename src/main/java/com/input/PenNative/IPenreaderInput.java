/*
 * Lets the pen reader ask the app about its dictionary. PrefixListManager reads any nonzero
 * hasWordsStartingWith result as a continued prefix, and it calls informListBegsEnd after each
 * pass.
 */
package com.input.PenNative;

import android.view.MotionEvent;

/*! What the pen reader asks of the application: words and prefixes of its dictionary, its
 * language, its settings screen, and the touches the panel passes through.
 */
public interface IPenreaderInput
{
	int hasWord(String word);

	int hasWordsStartingWith(String word, boolean isMorphologyNeeded);

	void informListBegsEnd();

	String getLanguageIsoCode();

	void callPenReaderSettings();

	void dispatchTouchEvent(MotionEvent event);
}
