/*
 * Shared base for output builders: it declares the init, format, onFinish and getResult hooks, and
 * it supplies helpers that decode \%XX escapes and strip a configured set of ignored characters
 * from block text.
 */
package com.evrivo.translation.builder;

import android.text.TextUtils;

import com.evrivo.translation.blocks.BaseBlockAbstract;

public abstract class BaseBuilder implements IBuilder {
	private String ignoredChars; 
	public abstract void init();
	public abstract void format();
	public abstract void onFinish();
	public abstract boolean isHtml();
	public abstract String getResult();
	
	/**
	 * Decodes escapes of the form \%XX (two hex digits) into the character with that code.
	 */
	public static String decodeEscapes(String s) {
        if (!TextUtils.isEmpty(s)) {
            StringBuffer sb = new StringBuffer(s);
            int start = 0;
            // Example: "a\%41b" has its four-character escape at index 1 replaced by 'A', giving
            // "aAb"; the search resumes after the inserted character so it is never rescanned.
            while ((start = sb.indexOf("\\%", start)) != -1) {
                // Two characters must follow the marker and both must be hex digits; otherwise
                // substring or parseInt throws.
                String hex = sb.substring(start + 2, start + 4);
                int value = Integer.parseInt(hex, 16);
                sb.delete(start, start + 4);
                sb.insert(start, (char) value);
                start++;
            }
            return sb.toString();
        }
        return s;
	}
	
	public final void setIgnoredChars(String ignoredCharsStr, String ignoredStressHars) {
		StringBuffer sb = new StringBuffer();
		sb.append(ignoredCharsStr);
		sb.append(ignoredStressHars);
		this.ignoredChars = sb.toString();
	}
	
	/**
	 * Until setIgnoredChars has run, no character counts as ignored.
	 */
	public final boolean isIgnoredChar(char c) {
		if (ignoredChars != null)
			return ignoredChars.indexOf(c) >= 0;
		return false;
	}
	public final String removeIgnoredChars(BaseBlockAbstract block) {
        StringBuilder sb = new StringBuilder(block.text); // result string
        // The index advances only when nothing was deleted, so runs of ignored characters are all
        // removed.
        for (int i = 0; i < sb.length(); ) {
                if (isIgnoredChar(sb.charAt(i)))
                        sb.deleteCharAt(i);
                else i++;
        }
		return sb.toString();
	}
}
