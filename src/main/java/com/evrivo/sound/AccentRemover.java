package com.evrivo.sound;

import java.text.Normalizer;
import java.util.Locale;
import java.util.regex.Pattern;

/*! Turns a word into the key a sound base is searched by: lower case, without accents. */
public class AccentRemover
{
	private final Pattern marks = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");

	public final String removeAccents(String text)
	{
		String decomposed = Normalizer.normalize(text, Normalizer.Form.NFD);
		return marks.matcher(decomposed).replaceAll("").toLowerCase(Locale.ROOT).trim();
	}
}
