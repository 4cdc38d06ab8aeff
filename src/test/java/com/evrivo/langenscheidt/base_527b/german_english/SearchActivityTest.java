/*
 * Runs the search screen for each search kind and checks both the hits and what opening a hit
 * hands to the translation screen. Before each test the fixture is installed and the application's
 * launcher is started directly with start2, without a main activity. The first dictionary list is
 * used as the list to search. search builds SearchActivity from an intent and polls until its
 * result list has an adapter, and words reads the hit words from activity.results in row order.
 */
package com.evrivo.langenscheidt.base_527b.german_english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrivo.core.Launcher;
import com.evrivo.core.WordItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private Launcher launcher;
    private int germanList;

    @Before
    public void start() throws Exception {
        AppFixture.install();
        launcher = ((LaunchApplication) RuntimeEnvironment.getApplication()).getLauncher();
        // The launcher has to report a successful start, or every search below would run against
        // an unloaded dictionary.
        assertTrue(launcher.start2(false, true));
        // getDictionaryLists is read as a list of Objects, hence the cast. Index 0 is taken as the
        // German-side list.
        germanList = (Integer) launcher.getDictManager().getDictionaryLists().get(0);
    }

    /** Runs the search screen as the quick action opens it and waits for its list. */
    private SearchActivity search(String word, String type) throws Exception {
        return search(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("word", word).putExtra("type", type).putExtra("listId", germanList));
    }

    private SearchActivity search(Intent intent) throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // Up to 200 rounds. Each sleeps 10 ms and then advances the paused main looper's clock by
        // 50 ms, so tasks posted with a delay become due as well. If no adapter ever appears, the
        // activity is returned with a null adapter.
        for (int i = 0; i < 200 && ((ListView) activity.findViewById(R.id.search_list)).getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return activity;
    }

    private static List<String> words(SearchActivity activity) {
        List<String> words = new ArrayList<String>();
        for (WordItem item : activity.results)
            words.add(item.getWord());
        return words;
    }

    @Test
    public void eachKindFindsItsWords() throws Exception {
        // The wildcard "h*s" must yield exactly one hit. The fuzzy, anagram and full-text searches
        // only require their expected word to be among the hits.
        assertEquals("[Haus]", words(search("h*s", "WILL_CARD")).toString());
        assertTrue(words(search("Hauss", "FUZZY")).contains("Haus"));
        assertTrue(words(search("tzake", "ANAGRAM")).contains("Katze"));
        assertTrue(words(search("home", "FULL_TEXT")).contains("Haus"));
    }

    @Test
    public void aResultOpensItsEntryWithTheSearchWordHighlighted() throws Exception {
        SearchActivity activity = search("house", "FULL_TEXT");
        int row = words(activity).indexOf("Haus");
        ListView list = (ListView) activity.findViewById(R.id.search_list);
        // The list view itself stands in for the row view, and the row index serves as both
        // position and id.
        list.performItemClick(list, row, row);

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(TranslateActivity.class.getName(), opened.getComponent().getClassName());
        WordItem item = (WordItem) opened.getSerializableExtra("item");
        assertEquals("Haus", item.getWord());
        // The opened item is the same entry the main dictionary finds for "Haus". It is flagged as
        // a search result and carries the query "house" as its search words.
        assertEquals(launcher.getDictManager().getMainDictionary().lookupWord("Haus", false).getId(), item.getId());
        assertTrue(item.isSearchResult());
        assertEquals("house", item.getSearchWords());

        TranslateActivity page = Robolectric.buildActivity(TranslateActivity.class, opened).setup().get();
        String html = "";
        // Polls until the loaded HTML contains the closing </HTML> tag, so a partly built page is
        // never checked. Each round re-reads the last load.
        for (int i = 0; i < 300 && !html.contains("</HTML>"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            WebView view = (WebView) page.pageHolder.getView();
            if (shadowOf(view).getLastLoadDataWithBaseURL() != null)
                html = shadowOf(view).getLastLoadDataWithBaseURL().data;
        }
        assertTrue(html, html.contains("Haus"));
        // The query is wrapped in <hl> tags inside the entry text.
        assertTrue(html, html.contains("<hl>house</hl>"));
    }

    @Test
    public void noHitShowsAnEmptyList() throws Exception {
        SearchActivity activity = search("qqqqqq", "FUZZY");
        // With no hit, the list still gets an adapter, with zero rows, and the status line shows
        // search_nothing.
        assertEquals(0, ((ListView) activity.findViewById(R.id.search_list)).getAdapter().getCount());
        assertEquals(activity.getString(R.string.search_nothing),
                ((TextView) activity.findViewById(R.id.search_status)).getText().toString());
    }

    @Test
    public void firstRowSuggestsSpellingsAndOpensOneHighlighted() throws Exception {
        DictionaryActivity main = Robolectric.buildActivity(DictionaryActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.SearchQuickButton).performClick();
        // The quick search button opens a popup. The second child of its itemContainer is the
        // entry that opens the search dialog.
        PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
        ((ViewGroup) popup.getContentView().findViewById(R.id.itemContainer)).getChildAt(1)
                .findViewById(R.id.listItemContainer).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.SearchDialogInput)).setText("Frua");
        // The misspelled "Frua" is submitted with the positive button. The started search intent
        // uses type "DEFAULT".
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("DEFAULT", intent.getStringExtra("type"));

        // The intent captured from the main activity is reused as is, so the screen runs exactly
        // as the dialog requested it.
        SearchActivity activity = search(intent);
        int row = words(activity).indexOf("Frau");
        assertTrue(words(activity).toString(), row >= 0);
        ListView list = (ListView) activity.findViewById(R.id.search_list);
        list.performItemClick(list, row, row);
        WordItem item = (WordItem) shadowOf(activity).getNextStartedActivity().getSerializableExtra("item");
        assertEquals("Frau", item.getWord());
        assertTrue(item.isSearchResult());
        // The opened item's search words are the chosen spelling "Frau", not the typed "Frua".
        assertEquals("Frau", item.getSearchWords());
    }
}
