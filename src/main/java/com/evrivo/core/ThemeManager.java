/*
 * getTheme reads the stored index and maps it to a Themes constant, falling back to CLASSIC.
 * applyTheme paints a view's background and then walks its view tree, setting list cache hints and
 * the colours of plain text views.
 */
package com.evrivo.core;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrivo.langenscheidt.base_527b.german_english.R;

/**
 * Colour themes of the app's screens; the settings store the chosen theme's index under "key_theme".
 */
public class ThemeManager
{
	public enum Themes
	{
		/**
		 * Each theme is a label resource plus a background colour and a text colour.
		 */
		LIGHT(R.string.theme_light, 0xffffffff, 0xff000000),
		CLASSIC(R.string.theme_classic, 0xff1c3f6e, 0xffffffff),
		DARK(R.string.theme_dark, 0xff000000, 0xffe0e0e0);

		private final int label;
		public final int background;
		public final int textColor;

		Themes(int label, int background, int textColor)
		{
			this.label = label;
			this.background = background;
			this.textColor = textColor;
		}

		public String getLabel(Context context)
		{
			return context.getString(label);
		}
	}

	public static Themes getTheme(Context context)
	{
		// PreferenceThemeDialog's default is index 1 as well
		int index = PreferenceManager.getDefaultSharedPreferences(context).getInt("key_theme", 1);
		Themes[] themes = Themes.values();
		// An index outside 0 to 2 falls back to CLASSIC, the same theme a missing setting gives.
		return index >= 0 && index < themes.length ? themes[index] : themes[1];
	}

	public static void applyTheme(Context context, View view)
	{
		Themes theme = getTheme(context);
		view.setBackgroundColor(theme.background);
		applyColors(view, theme);
	}

	private static void applyColors(View view, Themes theme)
	{
		// The cache hint follows the background; a ListView is also a ViewGroup, so its current
		// child views are recoloured below.
		if (view instanceof ListView)
			((ListView) view).setCacheColorHint(theme.background);
		// Buttons and edit fields keep their own text colours, plain TextViews are recoloured, and
		// only containers are descended into.
		if (view instanceof TextView && !(view instanceof Button) && !(view instanceof EditText))
			((TextView) view).setTextColor(theme.textColor);
		else if (view instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				applyColors(group.getChildAt(i), theme);
		}
	}
}
