/*
 * A callback that receives the typed word to scroll the list to.
 */
package com.evrivo.core;

/** Moves a word list to the given word as the user types it. */
public interface IScrollToWord {
    void scrollToWord(String word);
}
