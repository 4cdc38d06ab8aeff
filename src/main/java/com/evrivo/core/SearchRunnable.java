/*
 * Runs Launcher.runSearch on the calling thread, then sends two messages to the launcher's
 * handler.
 */
package com.evrivo.core;

import com.evrivo.core.search.SearchQueryAbstract;

/**
 * Runs a search on the loader thread and reports to the launcher's handler: the number of results
 * (message 4, arg1) and the end (message 6).
 */
class SearchRunnable implements Runnable {
    final Launcher.MyHandler handler;
    private final Dictionary dictionary;
    private final SearchQueryAbstract query;

    SearchRunnable(Launcher.MyHandler handler, Dictionary dictionary, SearchQueryAbstract query) {
        this.handler = handler;
        this.dictionary = dictionary;
        this.query = query;
    }

    @Override
    public void run() {
        int count = Launcher.runSearch(dictionary, query);
        // The count travels in arg1; both messages go to the same handler in order, so 4 is
        // handled before 6.
        handler.sendMessage(handler.obtainMessage(4, count, 0));
        handler.sendEmptyMessage(6);
    }
}
