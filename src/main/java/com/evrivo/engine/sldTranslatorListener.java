package com.evrivo.engine;

/**
 * Listener handed to a core when it is opened; the cores' open takes an array of them.
 */
public interface sldTranslatorListener {
}
