/*
 * A callback that takes the row holder whose sound should play.
 */
package com.evrivo.core;

import com.evrivo.core.adapter.HolderImpl;

/** Plays the sound of a word-list row when its sound icon is clicked. */
public interface IPlaySound {
    void playSound(HolderImpl holder);
}
