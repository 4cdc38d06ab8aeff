package com.evrivo.translation.builder;

/**
 * Collects one translation's blocks between init and format; getResult gives the page.
 */
public interface IBuilder {
	void init();

	void format();

	void onFinish();

	boolean isHtml();

	String getResult();
}
