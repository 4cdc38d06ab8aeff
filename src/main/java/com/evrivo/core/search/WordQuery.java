/*
 * Trims before deciding the kind, so the wildcard test sees the same text the engine gets. A null
 * query becomes empty and, under DEFAULT, a spelling search.
 */
package com.evrivo.core.search;

/**
 * A search for headwords: wildcard, fuzzy, anagram or spelling. A default query becomes a
 * wildcard search when it holds '*' or '?', else a spelling search.
 */
public class WordQuery extends SearchQueryAbstract {

    public WordQuery(String query, QuickType searchType, int dictId) {
        super(query, searchType, dictId);
    }

    @Override
    public void prepare() {
        query = query == null ? "" : query.trim();
        if (searchType == QuickType.DEFAULT) {
            searchType = query.indexOf('*') != -1 || query.indexOf('?') != -1
                    ? QuickType.WILL_CARD : QuickType.SPELLING;
        }
        if (searchType == QuickType.ANAGRAM) {
            // All whitespace is removed for an anagram, so "a b c" becomes "abc".
            query = query.replaceAll("\\s+", "");
        }
    }
}
