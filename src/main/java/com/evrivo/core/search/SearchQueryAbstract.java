/*
 * Holds one search request and picks its subclass from a mode name: FULL_TEXT gives a
 * FullTextQuery, and every other name gives a WordQuery of that kind. The text and kind are public
 * and mutable because prepare rewrites them in place.
 */
package com.evrivo.core.search;

/**
 * A special search of one dictionary list (dictId): its text and kind. prepare() turns the typed
 * text into what the engine is given, and may settle the kind. position is the result row last
 * selected.
 */
public abstract class SearchQueryAbstract {

    /** Kinds of the quick-action popup: the search modes and the input methods. */
    public enum QuickType {
        DEFAULT, WILL_CARD, FUZZY, ANAGRAM, SPELLING, FULL_TEXT, VOICE, GOOGLES, PENREADER,
        /**
         * create converts names with valueOf, so these constant names must match the strings
         * callers pass.
         */
        ALL_SEARCH, ALL_INPUT
    }

    public String query;
    public QuickType searchType;
    public final int dictId;
    private int position = -1;

    protected SearchQueryAbstract(String query, QuickType searchType, int dictId) {
        this.query = query;
        this.searchType = searchType;
        this.dictId = dictId;
    }

    public abstract void prepare();

    /**
     * The method is synchronized, so writes from different threads are ordered by the object's
     * lock.
     */
    public synchronized void setPosition(int position) {
        this.position = position;
    }

    /** The query for a search-mode name (a QuickType name) as the search screen is given it. */
    public static SearchQueryAbstract create(String text, String typeName, int dictId) {
        // A null name means DEFAULT. A name that is not a constant makes valueOf throw
        // IllegalArgumentException.
        QuickType type = typeName == null ? QuickType.DEFAULT : QuickType.valueOf(typeName);
        return type == QuickType.FULL_TEXT ? new FullTextQuery(text, dictId)
                : new WordQuery(text, type, dictId);
    }
}
