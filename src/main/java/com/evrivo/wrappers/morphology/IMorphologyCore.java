/*
 * Declares a morphology core's lifecycle: open a base from a path, name and PRC file, ask for the
 * base forms of words, read the base's info, then close it.
 */
package com.evrivo.wrappers.morphology;

import com.evrivo.core.sldPRCFile;
import com.evrivo.engine.IDictionaryInfo;
import com.evrivo.engine.sldException;
import com.evrivo.engine.sldExceptionResource;
import com.evrivo.morphology.WordForm;

/*! A morphology core: gives the base forms of a word from one morphology base. */
public interface IMorphologyCore
{
	void open(String dictionaryPath, String name, sldPRCFile file) throws sldException;

	WordForm[] getBaseForms(String word);

	IDictionaryInfo getDictionaryInfo();

	void close() throws sldExceptionResource;
}
