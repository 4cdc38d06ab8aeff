package com.evrivo.core;

import android.view.MotionEvent;

import com.input.PenNative.IPenreaderInput;

import java.util.LinkedList;
import java.util.List;

public class PenreaderCallback implements IPenreaderInput
{
	private IPenreaderAdapter adapter;
	private Dictionary dictionary;
	// Words passed to lookups since the list was last dropped.
	private List pendingWords = new LinkedList<String>();
	// Set when the pending words are to be dropped; volatile as it is
	// written without holding the lock.
	private volatile boolean listEnded = false;
	
	public PenreaderCallback(IPenreaderAdapter adapter)
	{
		this.adapter = adapter;
		this.dictionary = adapter.getDictionary();
	}

	@Override
	public int hasWord(String word)
	{
		// Always reports 0, whatever the word.
		return 0;
	}

	/* Checks whether the dictionary has words continuing the given one. */
	private synchronized HasWords lookupWords(String word)
	{
		HasWords hasWords = HasWords.NO_CONTINUATION;
		// The word is added before the flag is checked, so a pending drop also discards this word.
		pendingWords.add(word);
		if (listEnded)
		{
			listEnded = false;
			pendingWords.clear();
		}
		
		try
		{
			int position = dictionary.getPosition(word);
			// Reports a continuation when the word at the found position starts with the query.
			// Any exception gives NO_CONTINUATION.
			if (dictionary.matchesPrefix(dictionary.getWordText(position), word))
				hasWords = HasWords.CONTINUATION_AND_SO_ON;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return hasWords;
	}

	@Override
	public int hasWordsStartingWith(String word, boolean isMorphologyNeeded)
	{
		return lookupWords(word).getCode();
	}

	/* Marks the pending words to be dropped on the next lookup. */
	@Override
	public void informListBegsEnd()
	{
		listEnded = true;
	}

	@Override
	public String getLanguageIsoCode()
	{
		// Read through the adapter on each call rather than from the dictionary stored at
		// construction.
		return adapter.getDictionary().getDescriptor().getLanguage().getCode();
	}

	@Override
	public void callPenReaderSettings()
	{
	}

	/*! This method intercepts a touch event at the view level.
	*/
	@Override
	public void dispatchTouchEvent(MotionEvent event)
	{
		// Only ACTION_UP events are forwarded. All others are dropped.
		if(event.getAction() == MotionEvent.ACTION_UP)
		{
			// A synthetic ACTION_DOWN, with down time 1500 ms and event time 1000 ms earlier, is
			// sent before the real up event.
			MotionEvent lastEvent = MotionEvent.obtain(
				event.getDownTime() - 1500, event.getEventTime() - 1000, MotionEvent.ACTION_DOWN,
				event.getX(), event.getY(), event.getPressure(), event.getSize(),
				event.getMetaState(), event.getXPrecision(), event.getYPrecision(),
				event.getDeviceId(), event.getEdgeFlags());
				adapter.sendTouchEvent(lastEvent);              
				adapter.sendTouchEvent(event);
		}
	}

	/*! The answers to the recognizer's question whether the dictionary has words starting with
	 a prefix, with the codes the recognizer takes.
	 */
	public enum HasWords
	{
		NO_CONTINUATION(0),
		CONTINUATION_AND_SO_ON(1);

		private final int code;

		HasWords(int code)
		{
			this.code = code;
		}

		public final int getCode()
		{
			return code;
		}
	}
}
