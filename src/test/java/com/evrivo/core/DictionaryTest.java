/*
 * Checks the lookup rules of Dictionary against the sample German-English data, with a launcher
 * started in setUp before each test. The ids that findFirstMatch returns are reused as the
 * expected ids of createWordItem, so a change in the matching rules shows up in several tests at
 * once. One test switches lists and runs a wildcard search to show that items built from search
 * results still point to their real entry.
 */
package com.evrivo.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evrivo.langenscheidt.base_527b.german_english.AppFixture;
import com.evrivo.langenscheidt.base_527b.german_english.LaunchApplication;
import com.evrivo.wrappers.engine.JNIEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of Dictionary that lookups rest on, on the sample dictionary through the engine stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryTest {
	/**
	 * Set in setUp before every test; its selected list starts at 0.
	 */
	private Dictionary dictionary;

	@Before
	public void setUp() throws Exception {
		// Install must come before start2, or the launcher finds no dictionary files; the
		// assertion ends the test at once if the start fails.
		AppFixture.install();
		Launcher launcher = ((LaunchApplication) RuntimeEnvironment.getApplication()).getLauncher();
		assertTrue(launcher.start2(false, true));
		// list 0: German-English
		dictionary = launcher.getCurrentDictionary();
	}

	@Test
	public void findFirstMatchWalksToTheStrictMatch() {
		// "Essen" (noun) sorts before "essen" (verb); both are equal ignoring case
		int noun = dictionary.findFirstMatch("Essen");
		// The noun's id is the base for the verb: the verb is expected exactly one entry later, so
		// the two spellings must stay adjacent in the list order.
		assertEquals("Essen", dictionary.getWordText(noun));
		assertEquals(noun + 1, dictionary.findFirstMatch("essen"));
		// no strict match: the first entry equal ignoring case
		assertEquals(noun, dictionary.findFirstMatch("ESSEN"));
		// the nearest entry is not equal ignoring case
		assertEquals(-1, dictionary.findFirstMatch("Esel"));
	}

	@Test
	public void matchesPrefixIgnoresCaseAndNeedsText() {
		// Worked cases: an empty prefix matches any non-empty word, an empty word matches nothing,
		// a prefix longer than the word fails, and a null prefix gives false rather than an
		// exception.
		assertTrue(dictionary.matchesPrefix("House", "hou"));
		assertTrue(dictionary.matchesPrefix("Haus", ""));
		assertFalse(dictionary.matchesPrefix("", ""));
		assertFalse(dictionary.matchesPrefix("Ha", "Haus"));
		assertFalse(dictionary.matchesPrefix("Haus", null));
	}

	@Test
	public void buildWordItemTakesTheStrictIdAndTheDictionarySpelling() {
		// With id -1 the text is looked up, and the item takes the id of the strict match, so
		// "essen" gets the verb's id and not the noun's.
		WordItem verb = dictionary.createWordItem("essen", -1, false);
		assertEquals(dictionary.findFirstMatch("essen"), verb.getId());
		assertEquals("essen", verb.getWord());
		// an id alone gives the dictionary's own text
		assertEquals("Essen", dictionary.createWordItem("ESSEN", verb.getId() - 1, false).getWord());
		// an unknown word keeps its text and has no id; nothing at all gives no item
		WordItem unknown = dictionary.createWordItem("Xylophon", -1, false);
		assertEquals(-1, unknown.getId());
		assertEquals("Xylophon", unknown.getWord());
		// Neither text nor id is given, so createWordItem returns null instead of an item.
		assertNull(dictionary.createWordItem(null, -1, false));
	}

	@Test
	public void morphologyGivesTheIdOnlyWhenTheLookupFails() {
		// Without the morphology flag "Häuser" is not found (id -1). With it, the item takes both
		// the id and the spelling of the base entry "Haus".
		assertEquals(-1, dictionary.createWordItem("Häuser", -1, false).getId());
		WordItem item = dictionary.createWordItem("Häuser", -1, true);
		assertEquals(dictionary.findFirstMatch("Haus"), item.getId());
		assertEquals("Haus", item.getWord());
		// a direct hit keeps its own id
		assertEquals(dictionary.findFirstMatch("arm"), dictionary.createWordItem("arm", -1, true).getId());
	}

	@Test
	public void directionAndIndexesFollowTheList() {
		WordItem haus = dictionary.createWordItem("Haus", -1, false);
		assertEquals(Language.German, haus.getDirection().getFrom());
		assertEquals(Language.English, haus.getDirection().getTo());
		assertEquals(0, haus.getListIndex());

		// After this call, items take list 1's direction and list index, until selectList(0)
		// switches back below.
		dictionary.selectList(1);
		WordItem house = dictionary.createWordItem("house", -1, false);
		assertEquals(Language.English, house.getDirection().getFrom());
		assertEquals(1, house.getListIndex());

		// a search result stands for its entry: the real list and global index
		dictionary.selectList(0);
		int hund = dictionary.findFirstMatch("Hund");
		// The search returns 2 for "h*", and the current list type becomes the search list. Index
		// 1 in createWordItem then counts within the results, not within list 0.
		assertEquals(2, dictionary.searchWildCard("h*"));
		assertEquals(JNIEngine.eWordListType.eWordListType_RegularSearch, dictionary.currentListType());
		WordItem result = dictionary.createWordItem(null, 1, false);
		assertEquals("Hund", result.getWord());
		// Even though it came from the search list, the item reports list 0 and the same global
		// index findFirstMatch gave before the search.
		assertEquals(0, result.getListIndex());
		assertEquals(hund, result.getGlobalIndex());
		assertEquals(Language.German, result.getDirection().getFrom());
	}
}
