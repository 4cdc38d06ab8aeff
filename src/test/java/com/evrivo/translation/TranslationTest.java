/*
 * Checks the translation layer on the installed fixture and on hand-made blocks. SpannableBuilder
 * styles a real entry fed through the engine callback, and HTMLBuilder turns a run of open, text
 * and close blocks into HTML with a hidden span, links and a table link. Further tests cover the
 * escape and ignored-character helpers, the CSS that SldStyleInfo writes for size, level and
 * colour, and a ProgressHandler that must not show its dialog for a short translation. Builders
 * are driven as init, addBlock per block, format, then the result is read.
 */
package com.evrivo.translation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.evrivo.core.ClientState;
import com.evrivo.core.Dictionary;
import com.evrivo.core.Launcher;
import com.evrivo.core.WordItem;
import com.evrivo.langenscheidt.base_527b.german_english.AppFixture;
import com.evrivo.langenscheidt.base_527b.german_english.LaunchApplication;
import com.evrivo.translation.blocks.BaseBlockAbstract;
import com.evrivo.translation.blocks.BaseBlockAbstract.StyledBlockType;
import com.evrivo.translation.blocks.TextBlock;
import com.evrivo.translation.builder.BaseBuilder;
import com.evrivo.translation.builder.SpannableBuilder;
import com.evrivo.wrappers.engine.IJNICallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Rules of the builders and formatters. */
@RunWith(RobolectricTestRunner.class)
public class TranslationTest {

	private static Launcher startLauncher() throws Exception {
		AppFixture.install();
		Launcher launcher = ((LaunchApplication) RuntimeEnvironment.getApplication()).getLauncher();
		// start2 with both flags false must succeed before the dictionary manager and its engine
		// are used.
		assertTrue(launcher.start2(false, false));
		return launcher;
	}

	private static BaseBlockAbstract block(int style, String text, StyledBlockType type, int flags) {
		BaseBlockAbstract block = new TextBlock(style, text, type);
		// The flags are set after construction because the TextBlock constructor takes none.
		// FLAG_OPEN and FLAG_CLOSE mark the start and end of a nested block.
		block.flags = flags;
		return block;
	}

	@Test
	public void spannableBuilderStylesTheEntry() throws Exception {
		Launcher launcher = startLauncher();
		Dictionary dictionary = launcher.getDictManager().getMainDictionary();
		final SpannableBuilder builder = new SpannableBuilder(dictionary);
		launcher.getDictManager().getDictEngine().setCallback(new IJNICallback() {
			public void onBlockReady(BaseBlockAbstract block) {
				builder.addBlock(block);
			}

			public void onIndexChanged(int index) {
				// init at index 0 and format at index 65535 bracket the blocks. getSpannable is
				// therefore read only after translate has reported the closing index.
				if (index == 0)
					builder.init();
				else if (index == 65535)
					builder.format();
			}
		});
		dictionary.selectList(0);
		dictionary.translate(0);
		SpannableStringBuilder text = builder.getSpannable();
		assertTrue(text.toString(), text.toString().startsWith("Apfel") && text.toString().contains("apple"));
		// Apfel is five characters long, so the range 0 to 5 covers exactly the headword.
		StyleSpan[] bold = text.getSpans(0, 5, StyleSpan.class);
		assertEquals(Typeface.BOLD, bold[0].getStyle());
		assertEquals(0xff00008B, text.getSpans(0, 5, ForegroundColorSpan.class)[0].getForegroundColor());
		// Finds the first " m" in the text; grammar + 1 is the letter m, which is expected in
		// italic.
		int grammar = text.toString().indexOf(" m");
		assertEquals(Typeface.ITALIC, text.getSpans(grammar + 1, grammar + 2, StyleSpan.class)[0].getStyle());
	}

	@Test
	public void formatterNestsBlocksHighlightsAndWritesLinks() throws Exception {
		Launcher launcher = startLauncher();
		HTMLBuilder builder = new HTMLBuilder(RuntimeEnvironment.getApplication());
		builder.buildStyleSheets();
		WordItem item = new WordItem();
		item.setSourceListIndex(0);
		// The search word set here is what gets highlighted: the headword Wort is expected inside
		// hl although the search is lower case.
		item.setSearch("wort", "wort");
		builder.setWordItem(item);
		builder.init();
		builder.addBlock(block(0, "Wort", StyledBlockType.BlockTypeText, 0));
		// The hide block, opened and then closed, wraps its text in a span with display:none. Its
		// text a<b comes out escaped as a&lt;b.
		builder.addBlock(block(1, null, StyledBlockType.EBlockTypeHide, BaseBlockAbstract.FLAG_OPEN));
		builder.addBlock(block(1, "a<b", StyledBlockType.BlockTypeText, 0));
		builder.addBlock(block(1, null, StyledBlockType.EBlockTypeHide, BaseBlockAbstract.FLAG_CLOSE));
		// An opening link block with data turns the text blocks up to its close into an anchor to
		// that data.
		BaseBlockAbstract mail = block(4, null, StyledBlockType.EBlockTypeLink, BaseBlockAbstract.FLAG_OPEN);
		mail.data = "mailto:x@example.org";
		builder.addBlock(mail);
		builder.addBlock(block(4, "mail", StyledBlockType.BlockTypeText, 0));
		builder.addBlock(block(4, null, StyledBlockType.EBlockTypeLink, BaseBlockAbstract.FLAG_CLOSE));
		// This link has neither flag and value -1. It is expected as an anchor whose text is its
		// data, at info:/0#Haus, where 0 matches the source list index set on the WordItem.
		BaseBlockAbstract info = block(4, null, StyledBlockType.EBlockTypeLink, 0);
		info.data = "Haus";
		info.value = -1;
		builder.addBlock(info);
		// The table is not written inline. Its markup goes into the path of a table:/ link, which
		// the test reads back with Uri.parse.
		builder.addBlock(block(1, null, StyledBlockType.EBlockTypeTable, BaseBlockAbstract.FLAG_OPEN));
		builder.addBlock(block(1, null, StyledBlockType.EBlockTypeTableRow, BaseBlockAbstract.FLAG_OPEN));
		builder.addBlock(block(1, null, StyledBlockType.EBlockTypeTableColumn, BaseBlockAbstract.FLAG_OPEN));
		builder.addBlock(block(1, "cell", StyledBlockType.BlockTypeText, 0));
		// closing the table ends the row and column left open inside it
		builder.addBlock(block(1, null, StyledBlockType.EBlockTypeTable, BaseBlockAbstract.FLAG_CLOSE));
		builder.addBlock(block(1, "end", StyledBlockType.BlockTypeText, 0));
		builder.format();
		String html = builder.getResult();
		// Only the body is searched, since the head holds the style sheets checked at the end.
		String body = html.substring(html.indexOf("<BODY"));
		assertTrue(body, body.contains("<span class=\"S0\"><hl>Wort</hl></span>"
				+ "<span class=\"hide\" style=\"display:none\"><span class=\"S1\">a&lt;b</span></span>"
				+ "<a href=\"mailto:x@example.org\"><span class=\"S4\">mail</span></a>"
				+ "<a href=\"info:/0#Haus\">Haus</a><a href=\"table:/"));
		assertTrue(body.contains("</a><span class=\"S1\">end</span>"));
		// Cuts from table:/ up to the quote that ends the href; getPath then gives a slash
		// followed by the table markup.
		String table = body.substring(body.indexOf("table:/"), body.indexOf("\">", body.indexOf("table:/")));
		assertEquals("/<table id=\"table_in\"><tr><td><span class=\"S1\">cell</span></td></tr></table>",
				Uri.parse(table).getPath());
		assertTrue(html.contains(".S4 {") && html.contains("text-decoration: underline;"));
	}

	@Test
	public void decodeEscapesAndIgnoredChars() {
		// An escape is a backslash followed by %XX in hex, so \%41 gives A. Text outside escapes
		// is kept as it is.
		assertEquals("aAb", BaseBuilder.decodeEscapes("a\\%41b"));
		// a decoded backslash does not start a new escape
		assertEquals("\\%41", BaseBuilder.decodeEscapes("\\%5C%41"));
		assertEquals("", BaseBuilder.decodeEscapes(""));
		// No dictionary is passed, because the ignored-character helpers run without one here.
		SpannableBuilder builder = new SpannableBuilder(null);
		builder.setIgnoredChars("'", "\u0301");
		assertEquals("haus", builder.removeIgnoredChars(new TextBlock(0, "h''a\u0301us'", StyledBlockType.BlockTypeText)));
	}

	@Test
	public void styleSheetSizeAndLevelRules() {
		// With font size 100, a plain style is written at 100%. Text size 1 then gives 75% and
		// text size 2 gives 130%.
		ClientState.setFontSize(100);
		SldStyleInfo style = new SldStyleInfo();
		// A background colour of -1 is written as transparent. Other colours are written as
		// #RRGGBB in upper case.
		style.setBackgroundColor(-1);
		style.setColor(0xFF0000);
		assertTrue(style.toString().contains("color :#FF0000;\n\tbackground-color : transparent;\n\tfont-size: 100%;\n\ttext-decoration: none;"));
		style.setTextSize(1);
		// Level 1 adds vertical-align sub and level 2 adds super; level 3 writes no vertical-align
		// at all.
		style.setLevel(1);
		assertTrue(style.toString().contains("font-size: 75%;\n\tvertical-align: sub;"));
		style.setTextSize(2);
		style.setLevel(2);
		assertTrue(style.toString().contains("font-size: 130%;\n\tvertical-align: super;"));
		style.setLevel(3);
		assertTrue(!style.toString().contains("vertical-align"));
		style.setBackgroundColor(0xFFFF00);
		assertTrue(style.toString().contains("background-color : #FFFF00;"));
	}

	@Test
	public void progressDialogOfATranslationDoneWithinASecondNeverShows() {
		TranslateImpl.ProgressHandler progress = new TranslateImpl.ProgressHandler(Robolectric.buildActivity(Activity.class).setup().get());
		// The first message is idled at once and the second is sent right after, so both arrive
		// well within a second. Idling two seconds then runs any delayed work, after which no
		// dialog may be showing.
		progress.sendEmptyMessage(0);
		shadowOf(Looper.getMainLooper()).idle();
		progress.sendEmptyMessage(14);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(progress.isDialogShowing());
	}
}
