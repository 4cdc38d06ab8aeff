package com.evrivo.quickaction;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.evrivo.core.search.SearchQueryAbstract.QuickType;

/**
 * One entry of the quick-action popup: its search type, title, icons and click listener.
 */
public class ActionItem
{
	private QuickType type;
	private String title;
	private Drawable icon;
	private Drawable pressedIcon;
	private View.OnClickListener clickListener;

	public final QuickType getQuickType()
	{
		return type;
	}

	public final void setType(QuickType type)
	{
		this.type = type;
	}

	public final String getTitle()
	{
		return title;
	}

	public final void setTitle(String title)
	{
		this.title = title;
	}

	/**
	 * With a pressed icon, the icon switches to it while the row is pressed.
	 */
	public final Drawable getIcon()
	{
		if (pressedIcon == null || icon == null)
			return icon;
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] {android.R.attr.state_pressed}, pressedIcon);
		states.addState(new int[0], icon);
		return states;
	}

	public final void setIcon(Drawable icon)
	{
		this.icon = icon;
	}

	public final void setPressedIcon(Drawable pressedIcon)
	{
		this.pressedIcon = pressedIcon;
	}

	public final View.OnClickListener getClickListener()
	{
		return clickListener;
	}

	public final void setClickListener(View.OnClickListener clickListener)
	{
		this.clickListener = clickListener;
	}
}
