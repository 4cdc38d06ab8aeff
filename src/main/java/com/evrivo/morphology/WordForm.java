package com.evrivo.morphology;

/*! A base form found for an inflected word; translate tells whether it leads to an entry. */
public class WordForm
{
	public String word;
	public boolean translate;

	public WordForm(String word)
	{
		this.word = word;
	}

	public WordForm(WordForm form)
	{
		word = form.word;
		translate = form.translate;
	}
}
