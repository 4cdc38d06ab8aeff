package com.input.PenNative;

import java.util.ArrayList;
import java.util.List;

/*! Stand-in for the handwriting recognizer, a native library this build does not have. It tells
 * apart only a few plain shapes: a tall line ('l', 'i'), a line with a dot above it ('i'), two
 * crossing lines ('t', '+'), a flat line ('-' when that symbol is active) and a closed loop
 * ('o', 'a'); anything else gives no candidates.
 */
public final class NativeFunctionsHolder
{
	private static char[] additionalSymbols = new char[0];

	private NativeFunctionsHolder()
	{
	}

	/*! Opens the recognizer's data; the stand-in has none to read. Returns 0 for success. */
	public static int crInit(String datFolder, String userFolder, String[] oldDictionaries, int[] dictionaryIds)
	{
		// Only whether userFolder is a directory decides the result, so any existing folder gives
		// 0 and any other path gives -1. The other arguments are not read, unlike the native
		// recognizer, which opens its data.
		return new java.io.File(userFolder).isDirectory() ? 0 : -1;
	}

	public static void crSetActiveCharSets(char[] charSets, char[] additional, char[] notPunctuation, int multigraphMaxTime)
	{
		additionalSymbols = additional == null ? new char[0] : additional.clone();
	}

	/*! Recognizes one character from its strokes (x and y arrays per stroke): the candidates,
	 best first.
	 */
	public static char[] crRecognize(float[][] xs, float[][] ys)
	{
		List<float[]> boxes = new ArrayList<float[]>();
		for (int s = 0; s < xs.length; s++)
			boxes.add(box(xs[s], ys[s]));
		if (boxes.size() == 1)
		{
			float[] b = boxes.get(0);
			float w = b[2] - b[0], h = b[3] - b[1];
			int last = xs[0].length - 1;
			double gap = Math.hypot(xs[0][last] - xs[0][0], ys[0][last] - ys[0][0]);
			if (h > 2 * w)
				return new char[] {'l', 'i'};
			if (w > 2 * h)
				return isActive('-') ? new char[] {'-'} : new char[0];
			if (gap < 0.25 * Math.max(w, h))
				return new char[] {'o', 'a'};
		}
		else if (boxes.size() == 2)
		{
			float[] a = boxes.get(0), b = boxes.get(1);
			float[] small = size(a) < size(b) ? a : b, large = small == a ? b : a;
			if (size(small) * 4 < size(large) && small[3] <= large[1])
				return new char[] {'i'};
			if (a[0] < b[2] && b[0] < a[2] && a[1] < b[3] && b[1] < a[3])
				return new char[] {'t', '+'};
		}
		return new char[0];
	}

	private static boolean isActive(char symbol)
	{
		for (char c : additionalSymbols)
			if (c == symbol)
				return true;
		return false;
	}

	private static float size(float[] box)
	{
		return Math.max(box[2] - box[0], box[3] - box[1]);
	}

	private static float[] box(float[] x, float[] y)
	{
		float[] b = {x[0], y[0], x[0], y[0]};
		for (int i = 1; i < x.length; i++)
		{
			b[0] = Math.min(b[0], x[i]);
			b[1] = Math.min(b[1], y[i]);
			b[2] = Math.max(b[2], x[i]);
			b[3] = Math.max(b[3], y[i]);
		}
		return b;
	}
}
