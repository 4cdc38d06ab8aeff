/*
 * Plain defaults that InputView.checkSettings copies: the recognition delay in milliseconds, the
 * ink colour and the stroke width.
 */
package com.application.PenReaderInApp;

import android.graphics.Color;

/*! Settings of the writing surface: how long to wait for the next stroke of a character, and the
 * ink.
 */
public class BasePenReaderSettings
{
	public int multigraph_max_time = 1000;
	public int ink_color = Color.BLUE;
	public float ink_width = 4f;
}
