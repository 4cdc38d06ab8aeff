package com.evrivo.langenscheidt.base_527b.german_english;

import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.webkit.WebView;

import com.evrivo.core.Launcher;

/**
 * Shows what a translation link points at, as TranslateImpl hands it over: tag "img" with url
 * http://<list>/<picture id> (the dictionary's picture), or tag "table" with the table's HTML.
 */
public class WebImage extends ThemeActivity {
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		webView.getSettings().setBuiltInZoomControls(true);
		setContentView(webView);
		String url = getIntent().getStringExtra("url");
		String body;
		if ("table".equals(getIntent().getStringExtra("tag"))) {
			body = "<style>#table_in td {border:#000 thin solid;}</style>" + url;
		} else {
			Launcher launcher = ((LaunchApplication) getApplicationContext()).getLauncher();
			byte[] picture = null;
			if (launcher.hasDictionary() && url != null)
				picture = launcher.getCurrentDictionary().wordPicture(Integer.parseInt(Uri.parse(url).getLastPathSegment()));
			if (picture == null) {
				finish();
				return;
			}
			body = "<img src=\"data:image/png;base64," + Base64.encodeToString(picture, Base64.NO_WRAP) + "\">";
		}
		webView.loadDataWithBaseURL(null, "<html><body>" + body + "</body></html>", "text/html", "UTF-8", null);
	}

	@Override
	protected void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}
}
