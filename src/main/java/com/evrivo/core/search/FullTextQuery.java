/*
 * Trims the query and collapses every run of whitespace to one space, so "  red   car " becomes
 * "red car"; a null query becomes empty.
 */
package com.evrivo.core.search;

/**
 * A search for words inside the translations; the words are separated by single spaces.
 */
public class FullTextQuery extends SearchQueryAbstract {

    public FullTextQuery(String query, int dictId) {
        super(query, QuickType.FULL_TEXT, dictId);
    }

    @Override
    public void prepare() {
        query = query == null ? "" : query.trim().replaceAll("\\s+", " ");
    }
}
