/*
 * Reads a .prc text file in one pass into two stores, the @-texts by key and the tab-split
 * records, and answers info queries from them. open first clears whatever an earlier open left, so
 * one object can be reopened for another base. A read failure surfaces as sldExceptionResource,
 * and the stores may then hold only the lines read so far.
 */
package com.evrivo.core;

import com.evrivo.engine.IDictionaryInfo;
import com.evrivo.engine.sldExceptionResource;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*! A base file <name>.prc of the morphology and sound cores, in UTF-8 text:
 * - a line starting with '#' is a comment, an empty line is skipped;
 * - "@key text" gives the base's info text under key: a number is an info variant
 *   (0 the title, 7 the language tag), other keys belong to the core that reads the base;
 * - every other line is a record of TAB-separated fields.
 * The file also answers as the base's info; its language code packs the tag's first four letters
 * as the engine does, first letter in the high byte.
 */
public class sldPRCFile implements IDictionaryInfo
{
	private final HashMap<String, String> texts = new HashMap<String, String>();
	private final List<String[]> records = new ArrayList<String[]>();

	public final void open(String dictionaryPath, String name) throws sldExceptionResource
	{
		// The stores are cleared first, so records from an earlier file never mix with the new
		// file's.
		close();
		File file = new File(dictionaryPath, name + ".prc");
		try
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			try
			{
				String line;
				while ((line = reader.readLine()) != null)
				{
					if (line.length() == 0 || line.startsWith("#"))
						continue;
					if (line.startsWith("@"))
					{
						// The key ends at the first space: "@0 Title text" gives key "0" and text
						// "Title text". Requiring the space after position 1 rejects "@ text" and
						// lines with no space.
						int space = line.indexOf(' ');
						if (space > 1)
							texts.put(line.substring(1, space), line.substring(space + 1).trim());
					}
					else
						records.add(line.split("\t"));
				}
			}
			finally
			{
				reader.close();
			}
		}
		catch (IOException ex)
		{
			throw new sldExceptionResource("Cannot read " + file + ": " + ex.getMessage());
		}
	}

	public final List<String[]> getRecords()
	{
		return records;
	}

	public final String getText(String key)
	{
		return texts.get(key);
	}

	public final void close()
	{
		texts.clear();
		records.clear();
	}

	@Override
	public String getText(int language, int variant)
	{
		// The language argument is not used: the file holds one text per variant. A missing
		// variant reads as empty, never null.
		String text = texts.get(String.valueOf(variant));
		return text == null ? "" : text;
	}

	@Override
	public int getLanguageCode()
	{
		String tag = getText(-1, 7);
		int code = 0;
		// The tag "deu" gives 0x64657500: 'd', 'e' and 'u' fill the top three bytes and the
		// missing fourth is 0. A char above 0xFF keeps only its low byte.
		for (int i = 0; i < 4; i++)
			code = (code << 8) | (i < tag.length() ? tag.charAt(i) & 0xFF : 0);
		return code;
	}

	@Override
	public int getNumberOfWords()
	{
		// Only records count; comment, empty and @ lines are not included.
		return records.size();
	}
}
