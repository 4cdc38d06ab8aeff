package com.libsvg;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the native SVG renderer (libsvgandroid). It does not render SVG: parsing only
 * checks for an svg element and takes its first fill colour, and rendering paints the area in
 * that colour with a frame, so that pictures show as a plain placeholder.
 */
public class SvgRaster {
	private static final Pattern FILL = Pattern.compile("fill\\s*[=:]\\s*\"?\\s*(#[0-9a-fA-F]{6})");
	private static final Map<Long, int[]> images = new HashMap<Long, int[]>();
	private static long nextHandle = 1;

	public static synchronized long svgAndroidCreate() {
		long handle = nextHandle++;
		images.put(handle, null);
		return handle;
	}

	/** Returns 0 when the text holds an svg element, else 1. */
	public static synchronized int svgAndroidParseBuffer(long handle, String text) {
		if (text == null || !text.contains("<svg") || !images.containsKey(handle))
			return 1;
		Matcher m = FILL.matcher(text);
		// Only the first six-digit hex fill is taken. Any other colour form leaves light grey,
		// whereas the native renderer draws the picture itself with all its colours.
		images.put(handle, new int[] { m.find() ? Color.parseColor(m.group(1)) : Color.LTGRAY, 0 });
		return 0;
	}

	public static synchronized void svgAndroidSetAntialiasing(long handle, boolean on) {
		int[] image = images.get(handle);
		if (image != null)
			image[1] = on ? 1 : 0;
	}

	public static synchronized void svgAndroidRenderToArea(long handle, Canvas canvas, int x, int y, int width, int height) {
		int[] image = images.get(handle);
		if (image == null)
			return;
		Paint paint = new Paint();
		paint.setAntiAlias(image[1] != 0);
		paint.setColor(image[0]);
		canvas.drawRect(x, y, x + width, y + height, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.DKGRAY);
		canvas.drawRect(x, y, x + width - 1, y + height - 1, paint);
	}

	public static synchronized void svgAndroidDestroy(long handle) {
		images.remove(handle);
	}
}
