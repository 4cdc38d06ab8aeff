/*
 * Filters the recognizer's proposed beginnings through the listener's hasWordsStartingWith,
 * without morphology, then tells the listener the pass is over.
 */
package com.input.PenNative;

import java.util.ArrayList;
import java.util.List;

/*! Keeps, of the word beginnings the recognizer proposes, those that begin words of the
 * application's dictionary.
 */
public class PrefixListManager
{
	private IPenreaderInput listener;

	public final void setListener(IPenreaderInput listener)
	{
		this.listener = listener;
	}

	/*! Returns the beginnings the dictionary continues, in their order; all of them when it
	 continues none or no listener is set.
	 */
	public final List<String> filter(List<String> beginnings)
	{
		if (listener == null)
			return beginnings;
		List<String> kept = new ArrayList<String>();
		for (String beginning : beginnings)
		{
			if (listener.hasWordsStartingWith(beginning, false) != 0)
				kept.add(beginning);
		}
		listener.informListBegsEnd();
		// Falls back to the full list, so filtering never empties a non-empty list. If only "Ka"
		// is continued, "Ka" and "Kq" give just "Ka"; if neither is, both are kept.
		return kept.isEmpty() ? beginnings : kept;
	}
}
