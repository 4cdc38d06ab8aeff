package com.evrivo.quickaction;

import android.view.animation.Interpolator;

/**
 * Lets the popup's rows overshoot a little and settle.
 */
final class PopupInterpolator implements Interpolator
{
	final QuickAction quickAction;

	PopupInterpolator(QuickAction quickAction)
	{
		this.quickAction = quickAction;
	}

	@Override
	public final float getInterpolation(float input)
	{
		float t = input - 1.0f;
		return t * t * (2.2f * t + 1.2f) + 1.0f;
	}
}
