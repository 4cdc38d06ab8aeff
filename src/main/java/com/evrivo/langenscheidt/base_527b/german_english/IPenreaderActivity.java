/*
 * Opening, state check and closing of an activity's pen-reader panel; DictionaryActivity
 * implements it.
 */
package com.evrivo.langenscheidt.base_527b.german_english;

/*! An activity that can show the pen-reader panel. */
public interface IPenreaderActivity
{
	void openPenreader();

	boolean isPenreaderEnabled();

	void disablePenreader();
}
