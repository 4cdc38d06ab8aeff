/*
 * onCreate builds a SearchQueryAbstract from the extras, sends it through the launcher and starts
 * polling. waitForResults posts itself again every 50 ms while the launcher's handler reports a
 * search in progress, and then calls showResults, which reads the dictionary's current list. A tap
 * on a result sends W_ROLLBACK with the row position to the launcher's handler, resolves the row
 * to an entry and opens its translation. onDestroy stops the polling and resets the dictionary's
 * search.
 */
package com.evrivo.langenscheidt.base_527b.german_english;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrivo.core.Dictionary;
import com.evrivo.core.Launcher;
import com.evrivo.core.Utils;
import com.evrivo.core.WordItem;
import com.evrivo.core.adapter.FullSearchTextAdapter;
import com.evrivo.core.search.SearchQueryAbstract;
import com.evrivo.wrappers.engine.JNIEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the special search given by the extras "word", "type" (a QuickType name) and "listId"
 * through the launcher, lists the engine's results, and opens a result's entry with the searched
 * words highlighted.
 */
public class SearchActivity extends ThemeActivity implements AdapterView.OnItemClickListener {
    Launcher launcher;
    SearchQueryAbstract query;
    /**
     * Rows of the current search, in adapter order; onItemClick reads them by position.
     */
    final List<WordItem> results = new ArrayList<WordItem>();
    private final Handler handler = new Handler();
    private ListView list;
    private TextView status;

    /** Waits on the UI thread until the launcher's handler has seen the end of the search. */
    private final Runnable waitForResults = new Runnable() {
        @Override
        public void run() {
            // Polling stops once the flag clears, and onDestroy removes any pending run.
            if (((Launcher.MyHandler) launcher.getHandler()).isSearching()) {
                handler.postDelayed(this, 50);
            } else {
                showResults();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);
        launcher = ((LaunchApplication) getApplicationContext()).getLauncher();
        list = (ListView) findViewById(R.id.search_list);
        status = (TextView) findViewById(R.id.search_status);
        list.setOnItemClickListener(this);
        Intent intent = getIntent();
        String word = intent.getStringExtra("word");
        setActivityTitle(word);
        query = SearchQueryAbstract.create(word, intent.getStringExtra("type"),
                intent.getIntExtra("listId", 0));
        status.setText(R.string.search_running);
        launcher.sendSearch(query);
        handler.post(waitForResults);
    }

    /** The rows of the engine's result list, which the search made current. */
    final void showResults() {
        Dictionary dictionary = launcher.getDictionary();
        results.clear();
        // Rows are taken only when the current list is a regular search list; otherwise results
        // stays empty and the nothing-found text shows. A word count of 3 gives rows 0, 1 and 2
        // and a found text with 3.
        if (dictionary.currentListType() == JNIEngine.eWordListType.eWordListType_RegularSearch) {
            for (int i = 0; i < dictionary.wordCount(); i++) {
                results.add(dictionary.createWordItem(null, i, false));
            }
        }
        list.setAdapter(new FullSearchTextAdapter(this, dictionary, results));
        status.setText(results.isEmpty() ? getString(R.string.search_nothing)
                : getString(R.string.search_found, results.size()));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The launcher's handler gets W_ROLLBACK, with the tapped position in arg2, before the row
        // is resolved.
        Message selection = launcher.getHandler().obtainMessage(Launcher.MyHandler.W_ROLLBACK);
        selection.arg2 = position;
        selection.sendToTarget();
        WordItem entry = launcher.resolveRegularSearch(results.get(position));
        // A row that resolves to no entry opens nothing.
        if (entry == null) {
            return;
        }
        // Full-text search highlights the typed query; every other type highlights the found
        // headword itself.
        String words = query.searchType == SearchQueryAbstract.QuickType.FULL_TEXT ? query.query
                : entry.getWord();
        entry.setSearch(query.query, words);
        Utils.startTranslateWithItem(this, entry);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(waitForResults);
        Dictionary dictionary = launcher.getDictionary();
        // The search state is reset only when a dictionary exists.
        if (dictionary != null) {
            dictionary.resetSearch();
        }
        super.onDestroy();
    }
}
