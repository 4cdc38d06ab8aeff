package com.evrivo.translation;

/**
 * Receives the text that a builder writes.
 */
public interface TranslationConsumer {
	void append(Object o);

	CharSequence getContent();
}
