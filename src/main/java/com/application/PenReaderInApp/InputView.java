/*
 * Collects touch strokes as lists of points and draws them. Each lifted stroke restarts a timer on
 * the main looper, and when it fires, recognize turns all strokes into coordinate arrays for the
 * native recognizer. Each returned candidate character is appended to every current word
 * beginning. The prefix manager filters that list, and the first survivor goes to PenReaderView.
 * The Set and Get methods let other code replace or read the beginnings and the suffix, and a
 * single short touch is forwarded as a tap instead of being recognized.
 */
package com.application.PenReaderInApp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.input.PenNative.NativeFunctionsHolder;
import com.input.PenNative.PrefixListManager;

import java.util.ArrayList;
import java.util.List;

/*! The writing surface of the pen reader. It collects the strokes drawn on it; when no stroke
 * follows within multigraph_max_time, it hands them to the recognizer, extends the word
 * beginnings with the recognized candidates, keeps those the dictionary continues, and puts the
 * best one into the search box. A tap is passed through to the screen below.
 */
public class InputView extends View
{
	/**
	 * Milliseconds between lifting a stroke and recognition; a stroke that starts before then
	 * joins the same character.
	 */
	public int multigraph_max_time = 1000;

	private final PenReaderView pen_view;
	private final PrefixListManager prefix_manager;
	private final Paint ink = new Paint();
	/**
	 * One entry per stroke of the character being written, each point an {x, y} pair; stroke is
	 * the entry being drawn, null between strokes.
	 */
	private final List<List<float[]>> strokes = new ArrayList<List<float[]>>();
	private List<float[]> stroke;
	/**
	 * Posts to the main thread, the same thread that delivers touches, so recognize and
	 * onTouchEvent never run at once.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Set when a stroke is lifted, and cleared when recognition runs or clear_hwr_flags is called.
	 */
	private boolean recognition_pending;
	// Word beginnings, best first, and the word part after the cursor.
	private List<String> word_begs = new ArrayList<String>();
	private String suffix = "";

	private final Runnable recognize_task = new Runnable()
	{
		public void run()
		{
			recognize();
		}
	};

	public InputView(Context context, PenReaderView pen_view, PrefixListManager prefix_manager)
	{
		super(context);
		this.pen_view = pen_view;
		this.prefix_manager = prefix_manager;
		// One empty beginning makes the first recognition yield the candidates alone, e.g. [""]
		// with candidates a and o gives [a, o].
		word_begs.add("");
		setBackgroundColor(0xE0F0F0F0);
		ink.setAntiAlias(true);
		ink.setStyle(Paint.Style.STROKE);
		ink.setStrokeCap(Paint.Cap.ROUND);
		checkSettings(new BasePenReaderSettings());
	}

	public void checkSettings(BasePenReaderSettings settings)
	{
		multigraph_max_time = settings.multigraph_max_time;
		ink.setColor(settings.ink_color);
		ink.setStrokeWidth(settings.ink_width);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				// Cancels the pending recognition so this stroke is added to the same character as
				// the previous ones.
				handler.removeCallbacks(recognize_task);
				// Only the first stroke of a new character prepares PenReaderView before
				// recognition.
				if (strokes.isEmpty())
				{
					pen_view.CheckContext();
					pen_view.setPrefixBeforeRecognition();
				}
				stroke = new ArrayList<float[]>();
				strokes.add(stroke);
				stroke.add(new float[] {event.getX(), event.getY()});
				break;
			case MotionEvent.ACTION_MOVE:
				if (stroke != null)
				{
					// Points batched into one move event are in its history; without them fast
					// strokes would lose detail.
					for (int h = 0; h < event.getHistorySize(); h++)
						stroke.add(new float[] {event.getHistoricalX(h), event.getHistoricalY(h)});
					stroke.add(new float[] {event.getX(), event.getY()});
				}
				break;
			case MotionEvent.ACTION_UP:
				if (stroke == null)
					break;
				stroke.add(new float[] {event.getX(), event.getY()});
				stroke = null;
				// Only a lone stroke can be a tap; a tap is forwarded and no recognition is
				// scheduled.
				if (strokes.size() == 1 && isTap(strokes.get(0)))
				{
					pen_view.onTap(event);
					return true;
				}
				recognition_pending = true;
				handler.postDelayed(recognize_task, multigraph_max_time);
				break;
			// Other actions, such as cancel, are not consumed.
			default:
				return false;
		}
		invalidate();
		return true;
	}

	private boolean isTap(List<float[]> points)
	{
		// Every point must stay within the touch slop of the first point on both axes; with a slop
		// of 16 px, a drift of 10 px right and 5 px down is still a tap.
		int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		float[] first = points.get(0);
		for (float[] point : points)
		{
			if (Math.abs(point[0] - first[0]) > slop || Math.abs(point[1] - first[1]) > slop)
				return false;
		}
		return true;
	}

	private void recognize()
	{
		recognition_pending = false;
		// Parallel arrays: xs[s][p] and ys[s][p] are point p of stroke s, in drawing order.
		float[][] xs = new float[strokes.size()][];
		float[][] ys = new float[strokes.size()][];
		for (int s = 0; s < xs.length; s++)
		{
			List<float[]> points = strokes.get(s);
			xs[s] = new float[points.size()];
			ys[s] = new float[points.size()];
			for (int p = 0; p < points.size(); p++)
			{
				xs[s][p] = points.get(p)[0];
				ys[s][p] = points.get(p)[1];
			}
		}
		// The ink is cleared before the native call, so the next character starts on an empty
		// surface.
		clearExtraStrokes();
		char[] candidates = NativeFunctionsHolder.crRecognize(xs, ys);
		if (candidates == null || candidates.length == 0)
			return;
		List<String> begs = new ArrayList<String>();
		// Beginnings form the outer loop, so combinations with the best beginnings come first;
		// e.g. 30 beginnings times 5 candidates give 150, and only the first 100 are kept.
		for (String beg : word_begs)
			for (char candidate : candidates)
				if (begs.size() < 100)
					begs.add(beg + candidate);
		word_begs = prefix_manager.filter(begs);
		pen_view.outputBestWord(word_begs.get(0));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		for (List<float[]> points : strokes)
		{
			// Starting from the first point itself draws a zero-length line, so a one-point stroke
			// still shows as a round dot.
			float[] from = points.get(0);
			for (float[] to : points)
			{
				canvas.drawLine(from[0], from[1], to[0], to[1], ink);
				from = to;
			}
		}
	}

	/*! Takes words_count zero-terminated word beginnings from the buffer, the best at best_index. */
	public void SetPrefixWord(char[] words, short words_count, short best_index)
	{
		List<String> begs = new ArrayList<String>();
		int start = 0;
		// The start <= words.length test lets a last word with no terminating zero run to the
		// buffer's end.
		for (int w = 0; w < words_count && start <= words.length; w++)
		{
			int end = start;
			while (end < words.length && words[end] != 0)
				end++;
			begs.add(new String(words, start, end - start));
			start = end + 1;
		}
		// An empty parse still leaves one empty beginning for later appends to extend.
		if (begs.isEmpty())
			begs.add("");
		// A valid best_index moves that beginning to the front, e.g. buffer ab\0cd\0 with count 2
		// and best 1 gives [cd, ab]; an out-of-range index keeps the order.
		if (best_index > 0 && best_index < begs.size())
			begs.add(0, begs.remove(best_index));
		word_begs = begs;
	}

	public void SetSuffixWord(char[] word)
	{
		int end = 0;
		// Reads up to the first zero char, or the whole array when there is none.
		while (end < word.length && word[end] != 0)
			end++;
		suffix = new String(word, 0, end);
	}

	/*! Returns true when strokes still wait for recognition: their result is to be dropped. */
	public boolean StopRecognition()
	{
		return recognition_pending;
	}

	public char[] GetBestWord()
	{
		// Null only when the list of beginnings is empty.
		return word_begs.isEmpty() ? null : word_begs.get(0).toCharArray();
	}

	public char[] GetBestSuffix()
	{
		return suffix.toCharArray();
	}

	public int GetWordsPrefixes(char[][] prefixes)
	{
		// Fills at most as many slots as the caller's array has; the return value says how many
		// were set.
		int count = Math.min(prefixes.length, word_begs.size());
		for (int i = 0; i < count; i++)
			prefixes[i] = word_begs.get(i).toCharArray();
		return count;
	}

	/*! Appends a symbol to every word beginning; a backspace takes their last symbol off. */
	public void AddLastSymbolToWordBegs(char symbol)
	{
		List<String> begs = new ArrayList<String>();
		for (String beg : word_begs)
		{
			// A backspace leaves an empty beginning empty; beginnings that become equal are
			// merged, e.g. [ab, ac] after a backspace gives [a].
			String next = symbol != '\b' ? beg + symbol
					: beg.substring(0, Math.max(0, beg.length() - 1));
			if (!begs.contains(next))
				begs.add(next);
		}
		word_begs = begs;
	}

	/*! True when there are no alternatives to the best word beginning. */
	public boolean shouldKeepOnlyBestInAccumulation()
	{
		return word_begs.size() <= 1;
	}

	public void closing()
	{
		// Removes the pending recognition so it cannot run after the view is closed.
		handler.removeCallbacks(recognize_task);
	}

	public void clearExtraStrokes()
	{
		strokes.clear();
		stroke = null;
		invalidate();
	}

	public void clear_hwr_flags()
	{
		recognition_pending = false;
	}
}
