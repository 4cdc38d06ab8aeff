package com.evrivo.translation;

import android.os.Handler;

import com.evrivo.core.WordItem;

/**
 * The page that a finished translation is shown in.
 */
public interface ITranslationTarget {
	void loadHtml(String html);

	void clearPage();

	Handler getProgressHandler();

	WordItem getCurrentItem();
}
