package com.evrivo.translation;

public class StringBuilderTranslationConsumer implements TranslationConsumer {
	private final StringBuilder content = new StringBuilder();

	@Override
	public final void append(Object o) {
		content.append(o);
	}

	@Override
	public final CharSequence getContent() {
		return content;
	}
}
