package com.evrivo.translation;

import android.os.Handler;

/**
 * The page that a finished translation is shown in.
 */
public interface ITranslationTarget {
	void loadHtml(String html);

	Handler getProgressHandler();
}
