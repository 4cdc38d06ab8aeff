/*
 * Moves one page sideways under the finger and, on a fling, tells its IFilling listener the
 * direction and how far the page travelled. A gesture calls startTouch, then scroll for each move,
 * then fling or endTouch. Each call measures from the gesture's down event, and the shared
 * horizontal flag decides whether the page moves at all.
 */
package com.evrivo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A page of the translation screen: it follows a horizontal swipe, and a horizontal fling asks its
 * IFilling listener for the neighbouring page.
 */
public class SwitcherLayout extends FrameLayout {

	/**
	 * onFill is only called for a gesture that scroll has already locked as horizontal.
	 */
	public interface IFilling {
		/**
		 * @param next true for a swipe to the left (the following entry)
		 * @param offset how far the page was moved, as a part of its width
		 */
		void onFill(boolean next, float offset);
	}

	private IFilling filling;
	private boolean horizontal;

	public SwitcherLayout(Context context) {
		super(context);
	}

	public SwitcherLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setFillingListener(IFilling filling) {
		this.filling = filling;
	}

	/** The page shown in this layout. */
	public final View getView() {
		return getChildAt(0);
	}

	public final void startTouch() {
		horizontal = false;
	}

	public final void scroll(MotionEvent down, MotionEvent move) {
		float dx = move.getX() - down.getX();
		// Locks once the finger has gone more than 16 px sideways and more than twice as far
		// sideways as up or down: dx 30, dy 10 locks, but dx 30, dy 20 does not. The lock then
		// holds until startTouch or endTouch.
		if (!horizontal && Math.abs(dx) > 2 * Math.abs(move.getY() - down.getY()) && Math.abs(dx) > 16)
			horizontal = true;
		if (horizontal)
			scrollTo((int) -dx, 0);
	}

	public final void fling(MotionEvent down, MotionEvent up) {
		float dx = up.getX() - down.getX();
		// At least 1, so a fling before layout never divides by zero. For example, dx -300 on a
		// 600 px page gives onFill(true, 0.5).
		int width = Math.max(getWidth(), 1);
		if (horizontal && filling != null)
			filling.onFill(dx < 0, Math.abs(dx) / width);
		endTouch();
	}

	/** Puts the page back in place. */
	public final void endTouch() {
		horizontal = false;
		scrollTo(0, 0);
	}
}
