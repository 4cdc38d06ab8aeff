/*
 * Runs the widget's content provider under Robolectric and checks the cursors it returns for URIs
 * of the form authority/list/id. An id in range gives headword, styled definition and a dict link.
 * An id at the word count gives some entry whose link leads back to the same row. With storage
 * mounted but no dictionary installed, the cursor has only a failure column and no rows.
 */
package com.evrivo.langenscheidt.base_527b.german_english.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.text.TextUtils;

import com.evrivo.core.StartThread;
import com.evrivo.langenscheidt.base_527b.german_english.AppFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The widget's content provider. */
@RunWith(RobolectricTestRunner.class)
public class WidgetProviderTest {

	private static final String AUTHORITY = "com.evrivo.langenscheidt.base_527b.german_english.widget";

	private static Cursor query(WidgetProvider provider, String path) {
		return provider.query(Uri.parse("content://" + AUTHORITY + path), null, null, null, null);
	}

	/** Undoes the definition column: hex digits, then a marshalled Parcel of the styled text. */
	private static CharSequence decode(String hex) {
		// Two hex digits make one byte, so "0aff" gives {10, -1}. The integer division drops an
		// odd trailing digit.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		Parcel parcel = Parcel.obtain();
		parcel.unmarshall(bytes, 0, bytes.length);
		// unmarshall leaves the read position at the end of the data, so it is rewound before the
		// text is read.
		parcel.setDataPosition(0);
		CharSequence text = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return text;
	}

	@Test
	public void entryInUriGivesHeadwordDefinitionAndLink() throws Exception {
		AppFixture.install();
		WidgetProvider provider = Robolectric.setupContentProvider(WidgetProvider.class, AUTHORITY);

		Cursor cursor = query(provider, "/0/0");
		assertArrayEquals(new String[] {"title", "definition", "dict_uri"}, cursor.getColumnNames());
		assertTrue(cursor.moveToFirst());
		assertEquals("Apfel", cursor.getString(0));
		String definition = decode(cursor.getString(1)).toString();
		// The headword comes in column 0, and the decoded definition is expected not to repeat it
		// at its start.
		assertFalse(definition.startsWith("Apfel"));
		assertTrue(definition.contains("apple"));
		assertEquals("dict:/0?id=0", cursor.getString(2));
		cursor.close();
	}

	@Test
	public void idPastTheListGivesRandomEntry() throws Exception {
		AppFixture.install();
		WidgetProvider provider = Robolectric.setupContentProvider(WidgetProvider.class, AUTHORITY);

		StartThread start = new StartThread(RuntimeEnvironment.getApplication());
		start.createDictionary();
		// Ids run from 0 to count - 1, so "/0/" + count asks for one past the last entry.
		int count = start.getDictManager().getDictionary().wordCount();

		Cursor random = query(provider, "/0/" + count);
		assertTrue(random.moveToFirst());
		Uri link = Uri.parse(random.getString(2));
		// Only the link tells which entry was picked, so its id is checked to be in range. That id
		// is then queried directly to compare title and definition.
		assertTrue(Integer.parseInt(link.getQueryParameter("id")) < count);
		Cursor same = query(provider, "/0/" + link.getQueryParameter("id"));
		assertTrue(same.moveToFirst());
		assertEquals(same.getString(0), random.getString(0));
		assertEquals(same.getString(1), random.getString(1));
		random.close();
		same.close();
	}

	@Test
	public void noDictionaryFilesGiveFailureCursor() {
		AppFixture.mountStorage();
		WidgetProvider provider = Robolectric.setupContentProvider(WidgetProvider.class, AUTHORITY);

		Cursor cursor = query(provider, "/0/0");
		assertArrayEquals(new String[] {"failure"}, cursor.getColumnNames());
		assertEquals(0, cursor.getCount());
		cursor.close();
	}
}
