package com.evrivo.core;

import java.util.ArrayList;
import java.util.List;

/*! NavigationState keeps track of chosen word positions so it may be possible to move back
	between them, and replays them into the history of a Dictionary.
*/
public class NavigationState 
{
	/**
	 * Holds Integer positions. A -1 entry stands for no word, and collectWords skips it.
	 */
	private List history = new ArrayList<Integer>();
	private int position = 0;
	private Dictionary dictionary;

	private void clearDictionaryHistory()
	{
		dictionary.pushHistory(-1);
	}

	final public List getHistory()
	{
		return history;
	}

	public NavigationState()
	{
		// The history starts with a -1 entry
		history.add(-1);
	}

	public NavigationState(List lst)
	{
		this();
		// Each entry goes through push, so position ends on the last one. With an empty list,
		// position stays 0 at the -1 entry.
		for (Integer pos : (List<Integer>) lst)
			push(pos);
	}

	/*! push() method adds new word position to the navigation history
		\param pos A word position to be stored in history; history is trimmed accordingly */
	final public void push(int pos)
	{
		if (history.isEmpty())
		{
			history.add(pos);
			position = 0;
		}
		else
		{
			// Pushing after goBack drops the forward entries. For example, [-1,5,7] at position 1
			// followed by push(9) gives [-1,5,9] at position 2.
			if (position < history.size() - 1)
				history.subList(position + 1, history.size()).clear();
			history.add(pos);
			position = history.size() - 1;
		}
	}

	final public void setDictionary(Dictionary dict)
	{
		dictionary = dict;
	}

	/*! replayHistory() method is used to put Dictionary object into a specific state related to
		the current instance of the same class. Dictionary-specific operation is used.
	*/	
	final public void replayHistory()
	{
		clearDictionaryHistory();
		if (history.isEmpty())
			return;
		// Only entries up to position are replayed. Forward entries are kept but not applied.
		for (int i = 0; i < position + 1; i++)
			dictionary.pushHistory((Integer)history.get(i));
	}

	/*! goBack() method is only navigating inside the history, with replayHistory() called
		one moves to actual word
	*/
	final public void goBack()
	{
		// Position never drops below 0, so goBack cannot pass the first entry.
		if (position > 0)
			position--;
	}

	/*! collectWords() method collects words based on its stored history
		\return collected words
	*/
	final public ArrayList collectWords()
	{
		ArrayList words = new ArrayList();

		clearDictionaryHistory();
		for (int i = 0; i < position + 1; i++)
		{
			if ((Integer) history.get(i) == -1)
				continue;

			words.add(dictionary.getWordText((Integer)history.get(i)));
			dictionary.pushHistory((Integer)history.get(i));
		}
		// Rebuilds the dictionary history after the per-word pushes above.
		replayHistory();

		return words;
	}

	final public boolean isAtStart()
	{
		return position == 0;
	}
}
