package com.evrivo.langenscheidt.base_527b.german_english;

import android.app.Activity;

import com.evrivo.core.ThemeManager;

/**
 * Base of the app's screens: keeps the title and applies the chosen colour theme whenever the
 * screen comes back, so a theme changed in the settings shows at once.
 */
public class ThemeActivity extends Activity
{
	public void setActivityTitle(String title)
	{
		setTitle(title);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		ThemeManager.applyTheme(this, getWindow().getDecorView());
	}
}
