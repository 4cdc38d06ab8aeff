package com.evrivo.translation.formatter;

public interface IFormatter {
	void prepare();

	void process();

	void finish();
}
