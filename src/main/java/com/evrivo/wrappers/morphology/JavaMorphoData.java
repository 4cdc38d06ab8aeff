/*
 * Builds an in-memory index from the PRC base's records at open and answers getBaseForms from that
 * index alone. The opened sldPRCFile stays as the base's dictionary info until close.
 */
package com.evrivo.wrappers.morphology;

import com.evrivo.core.Utils;
import com.evrivo.core.sldPRCFile;
import com.evrivo.engine.IDictionaryInfo;
import com.evrivo.engine.sldException;
import com.evrivo.engine.sldExceptionResource;
import com.evrivo.morphology.WordForm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/*! The app's own morphology core, used when the native library is absent. It reads the morphology
 * base <name>.prc (the format of sldPRCFile): "@7 tag" gives the base's language tag, and each
 * record is "form<TAB>base[<TAB>base...]", an inflected form followed by its base forms. Forms
 * match ignoring case and accents (the word comes without them), and every base form is also a
 * form of itself.
 */
public class JavaMorphoData implements IMorphologyCore
{
	private sldPRCFile file;
	/**
	 * Keys are forms without accents in root-locale lower case. Each value lists its base forms
	 * once, in the order they were first seen.
	 */
	private final HashMap<String, List<String>> baseForms = new HashMap<String, List<String>>();

	@Override
	public void open(String dictionaryPath, String name, sldPRCFile file) throws sldException
	{
		file.open(dictionaryPath, name);
		this.file = file;
		baseForms.clear();
		// A record of went and go adds went to [go] and go to [go]. A record holding only a form
		// adds nothing, and a second open starts from an empty map.
		for (String[] record : file.getRecords())
		{
			for (int i = 1; i < record.length; i++)
			{
				addForm(record[0], record[i]);
				addForm(record[i], record[i]);
			}
		}
	}

	private void addForm(String form, String base)
	{
		// Locale.ROOT keeps lower-casing the same whatever the device locale is.
		String key = Utils.stripAccents(form).toLowerCase(Locale.ROOT);
		List<String> bases = baseForms.get(key);
		if (bases == null)
		{
			bases = new ArrayList<String>();
			baseForms.put(key, bases);
		}
		if (!bases.contains(base))
			bases.add(base);
	}

	@Override
	public WordForm[] getBaseForms(String word)
	{
		// The word is normalized the same way as the keys, so "Went" finds [go]. A word with no
		// key gives null.
		List<String> bases = baseForms.get(Utils.stripAccents(word).toLowerCase(Locale.ROOT));
		if (bases == null)
			return null;
		WordForm[] forms = new WordForm[bases.size()];
		for (int i = 0; i < forms.length; i++)
			forms[i] = new WordForm(bases.get(i));
		return forms;
	}

	@Override
	public IDictionaryInfo getDictionaryInfo()
	{
		return file;
	}

	@Override
	public void close() throws sldExceptionResource
	{
		baseForms.clear();
		if (file != null)
			file.close();
	}
}
