/*
 * Drives TranslateActivity the way the main screen starts it and checks the HTML page built for an
 * entry, link handling, back and forward history, swiping to the neighbouring entry, info pages,
 * tappable words, images, unresolvable links and the lock page. open looks up a word and lets
 * Utils.startTranslateWithItem start the activity from main. It then builds TranslateActivity from
 * the captured intent, waits for the word's headword span and reports the page as finished. await
 * polls a condition, and link pulls an href of a given scheme that ends in #word out of the page.
 */
package com.evrivo.langenscheidt.base_527b.german_english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.evrivo.core.Launcher;
import com.evrivo.core.Utils;
import com.evrivo.core.WordItem;
import com.evrivo.widget.SwitcherLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The translation screen and the page that HTMLBuilder and TranslationFormatter write. */
@RunWith(RobolectricTestRunner.class)
public class TranslateActivityTest {
	private Launcher launcher;
	private DictionaryActivity main;

	@Before
	public void start() throws Exception {
		AppFixture.install();
		main = Robolectric.buildActivity(DictionaryActivity.class).setup().get();
		launcher = ((LaunchApplication) RuntimeEnvironment.getApplication()).getLauncher();
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// Up to 500 rounds of running main-looper tasks and sleeping 10 ms. The loop ends early
		// once the condition holds, and simply ends if it never does.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// One more idle runs work posted during the last round, such as view state updated right
		// after the load.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static WebView page(TranslateActivity activity) {
		return (WebView) activity.pageHolder.getView();
	}

	private static String html(TranslateActivity activity) {
		String html = shadowOf(page(activity)).getLastLoadDataWithBaseURL() == null ? null
				: shadowOf(page(activity)).getLastLoadDataWithBaseURL().data;
		// The null from the shadow becomes an empty string, so the contains checks inside await
		// work even before the first load.
		return html == null ? "" : html;
	}

	/** Opens the word as a click on the main screen does, and waits for its finished page. */
	private TranslateActivity open(String word) throws Exception {
		WordItem item = launcher.getDictionary().lookupWord(word, true);
		Utils.startTranslateWithItem(main, item);
		Intent intent = shadowOf(main).getNextStartedActivity();
		TranslateActivity activity = Robolectric.buildActivity(TranslateActivity.class, intent).setup().get();
		// Waiting for this word's headword span, rather than for any load, makes sure the entry's
		// own page has arrived.
		await(() -> html(activity).contains(headword(word)));
		finishPage(activity);
		return activity;
	}

	private static String headword(String word) {
		// Headwords are wrapped in a span of class S0, whose style block the first test checks as
		// ".S0 {".
		return "<span class=\"S0\">" + word + "</span>";
	}

	private static void finishPage(TranslateActivity activity) {
		shadowOf(page(activity)).getWebViewClient().onPageFinished(page(activity), "fake:/translation");
	}

	private static String link(String html, String scheme, String word) {
		// The word is placed into the regex as is, and the href must end in "#word". The page
		// escapes "&" as "&amp;", so it is restored to get a URL the client can handle.
		Matcher m = Pattern.compile("href=\"(" + scheme + ":[^\"]*#" + word + ")\"").matcher(html);
		assertTrue(scheme + " link to " + word, m.find());
		return m.group(1).replace("&amp;", "&");
	}

	@Test
	public void translationPageShowsEntryWithStylesAndLinks() throws Exception {
		TranslateActivity activity = open("Haus");
		String html = html(activity);
		assertTrue(html.contains(headword("Haus")));
		assertTrue(html.contains(".S0 {"));
		assertTrue(html.contains("font-weight: bold;"));
		link(html, "link", "house");
		assertTrue(html.contains("href=\"sound:/0?id="));
		// Once the page has finished, the activity no longer reports loading, and its title is the
		// headword.
		assertFalse(activity.isLoading());
		assertEquals("Haus", activity.getTitle().toString());
	}

	@Test
	public void linkOpensLinkedEntryAndBackReturns() throws Exception {
		TranslateActivity activity = open("Hund");
		String url = link(html(activity), "link", "Katze");
		assertTrue(shadowOf(page(activity)).getWebViewClient().shouldOverrideUrlLoading(page(activity), url));
		await(() -> html(activity).contains(headword("Katze")));
		finishPage(activity);
		assertTrue(html(activity).contains(headword("Katze")));
		// After following one link, Back is enabled and Forward is not. After Back, the reverse
		// holds and the activity stays open.
		assertTrue(activity.findViewById(R.id.translate_back).isEnabled());
		assertFalse(activity.findViewById(R.id.translate_forward).isEnabled());

		activity.findViewById(R.id.translate_back).performClick();
		await(() -> html(activity).contains(headword("Hund")));
		assertTrue(html(activity).contains(headword("Hund")));
		assertFalse(activity.findViewById(R.id.translate_back).isEnabled());
		assertTrue(activity.findViewById(R.id.translate_forward).isEnabled());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void flingShowsNeighbouringEntryThatHistoryKeeps() throws Exception {
		TranslateActivity activity = open("Haus");
		SwitcherLayout first = activity.pageHolder;
		// The finger goes down at x=200 and up at x=40 within 50 ms, a 160-pixel move to the left.
		// In this fixture that turns "Haus" into the neighbouring "Hund".
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 100, 0);
		MotionEvent up = MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 40, 105, 0);
		// startTouch, scroll and fling are called in that order on the first SwitcherLayout. The
		// fling replaces pageHolder with a new one, so page() reads the new page afterwards.
		first.startTouch();
		first.scroll(down, up);
		first.fling(down, up);
		assertTrue(activity.pageHolder != first);
		await(() -> html(activity).contains(headword("Hund")));
		finishPage(activity);
		assertEquals("Hund", activity.getTitle().toString());

		// the swiped-to page is in history like any other: Back, then Forward shows it again
		activity.findViewById(R.id.translate_back).performClick();
		await(() -> html(activity).contains(headword("Haus")));
		finishPage(activity);
		activity.findViewById(R.id.translate_forward).performClick();
		await(() -> html(activity).contains(headword("Hund")));
		finishPage(activity);
		assertFalse(activity.isFinishing());
		assertEquals("Hund", activity.getTitle().toString());
	}

	@Test
	public void infoPageTitleIsItsHeadword() throws Exception {
		// Opens entry id 1 of the first additional info list. Its title must be its headword
		// "Hinweise".
		Utils.startAdditionalTranslate(main, (Integer) launcher.getDictManager().getAdditionalInfoLists().get(0), 1);
		TranslateActivity activity = Robolectric.buildActivity(TranslateActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		await(() -> html(activity).contains("tap an entry"));
		finishPage(activity);
		assertEquals("Hinweise", activity.getTitle().toString());
	}

	@Test
	public void tappedWordOpensItsEntry() throws Exception {
		// an entry found through a word form makes each word of its page tappable
		Utils.startTranslateWithItem(main, launcher.getDictionary().lookupWord("Bäume", true));
		TranslateActivity activity = Robolectric.buildActivity(TranslateActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// An entry reached through the word form "Bäume" gets g('word', n) calls on its words. The
		// number, which may be negative, is captured for the URL below.
		await(() -> html(activity).contains("g('Baum',"));
		finishPage(activity);
		Matcher m = Pattern.compile("g\\('Baum',(-?\\d+)\\)").matcher(html(activity));
		assertTrue(m.find());
		// The last load record is kept so that a new load can be detected by object identity,
		// since the new page could contain the same text.
		Object shown = shadowOf(page(activity)).getLastLoadDataWithBaseURL();
		// what the page's g(w,l) sends for the tap
		String url = "dict:/0?lang=" + m.group(1) + "#Baum";
		assertTrue(shadowOf(page(activity)).getWebViewClient().shouldOverrideUrlLoading(page(activity), url));
		await(() -> shadowOf(page(activity)).getLastLoadDataWithBaseURL() != shown);
		assertTrue(shadowOf(page(activity)).getLastLoadDataWithBaseURL() != shown);
		// The dict: URL opens "Baum" in place, and shownItem follows the tap.
		assertEquals("Baum", activity.shownItem.getWord());
	}

	@Test
	public void imageLinkShowsDictionaryPicture() throws Exception {
		TranslateActivity activity = open("Apfel");
		Matcher m = Pattern.compile("href=\"(image:[^\"]*)\"").matcher(html(activity));
		assertTrue(m.find());
		// Handling an image: link starts an activity with the "img" tag. The WebImage built from
		// that intent shows the picture as an inline PNG data URL.
		assertTrue(shadowOf(page(activity)).getWebViewClient().shouldOverrideUrlLoading(page(activity), m.group(1)));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("img", intent.getStringExtra("tag"));
		WebImage image = Robolectric.buildActivity(WebImage.class, intent).setup().get();
		assertTrue(shadowOf(image.webView).getLastLoadDataWithBaseURL().data.contains("<img src=\"data:image/png;base64,iVBOR"));
	}

	@Test
	public void unresolvableLinkFinishesWithPath() throws Exception {
		TranslateActivity activity = open("Haus");
		// An id the dictionary cannot resolve finishes the activity with result code 4, returning
		// listId 0 and a "path" extra to the caller.
		assertTrue(shadowOf(page(activity)).getWebViewClient()
				.shouldOverrideUrlLoading(page(activity), "link:/0?id=9999&type=0#nothing"));
		assertTrue(activity.isFinishing());
		assertEquals(4, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(0, result.getIntExtra("listId", -1));
		assertTrue(result.hasExtra("path"));
	}

	@Test
	public void demoClosedEntryShowsRegistrationPage() throws Exception {
		WordItem item = launcher.getDictionary().lookupWord("Schule", true);
		Utils.startTranslateWithItem(main, item);
		TranslateActivity activity = Robolectric.buildActivity(TranslateActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// The lock page must carry the registration anchor and an anchor with an http href, and
		// must not show the locked headword.
		await(() -> html(activity).contains("http://Registration/"));
		String html = html(activity);
		assertTrue(html.contains("<a href=\"http://Registration/\">"));
		assertTrue(html.matches("(?s).*<a href=\"http[^\"]*\">.*</a>.*"));
		assertFalse(html.contains("Schule"));
	}
}
