/*
 * Holds one word picked from a dictionary list, with its index and list id, and builds from them a
 * dict-scheme URI whose path is the list id and whose id query parameter is the index.
 */
package com.evrivo.langenscheidt.base_527b.german_english.widget;

import android.net.Uri;

final class SearchResult {
	final WidgetProvider provider;
	int index;
	String word;
	Uri uri;
	int listId;

	public SearchResult(WidgetProvider provider, String word, int index, int listId) {
		this.provider = provider;
		this.word = word;
		this.index = index;
		this.listId = listId;
		Uri.Builder builder = new Uri.Builder();
		builder.scheme("dict");
		builder.appendPath(String.valueOf(listId));
		builder.appendQueryParameter("id", String.valueOf(index));
		uri = builder.build();
	}
}
