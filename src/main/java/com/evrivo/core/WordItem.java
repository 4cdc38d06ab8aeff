/*
 * Carries one dictionary entry between screens: its text and label, its id and positions in the
 * engine's lists, sound and picture indexes, search key, display flags, path and direction. Unset
 * numbers hold -1, and getStartPosition, getListPosition and normalize fall back to the id or the
 * source list while a field is still -1. The copy constructor is the way to duplicate an item
 * together with its morphology state.
 */
package com.evrivo.core;

import com.evrivo.wrappers.engine.JNIEngine;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One dictionary entry as the screens pass it around (intent extra "item"). The id is the entry's
 * position in its source list; morphology is not carried across a Bundle and is looked up again.
 */
public class WordItem implements Serializable {
    /**
     * A fixed value means the serialized form is matched by this number instead of one computed
     * from the class.
     */
    private static final long serialVersionUID = 1L;

    private String word;
    private String label;
    /**
     * -1 marks every index as unset; hasWordId and the fallbacks below test for it.
     */
    private int id = -1;
    private int foundId = -1;
    private int sourceListIndex = -1;
    private int listIndex = -1;
    private int globalIndex = -1;
    private int startPosition = -1;
    private int currentPosition = -1;
    private int position = -1;
    private int soundIndex = -1;
    private int pictureIndex = -1;
    private boolean soundLookedUp;
    private boolean hasHierarchy;
    private boolean marked;
    private boolean fromList;
    private boolean title;
    /**
     * These two are package-private with no setters, so only classes in com.evrivo.core set them.
     * A copy keeps fromHistory.
     */
    boolean readOnly;
    boolean fromHistory;
    private String wordVariant;
    private String styleVariant;
    private String pictureVariant;
    private String imageVariant;
    private String codeVariant;
    private String searchKey;
    private String searchWords;
    private ArrayList path;
    private JNIEngine.eWordListType listType;
    private JNIEngine.eWordListType sourceListType;
    private Direction direction;
    /**
     * Serialization skips this field, so an item read back from a Bundle has a null state and
     * isMorphoResult returns false.
     */
    private transient MorphoState morphoState;

    public WordItem() {
    }

    /**
     * Copies every field; the copy is writable. The morphology state is copied as well.
     */
    public WordItem(WordItem other) {
        word = other.word;
        label = other.label;
        id = other.id;
        foundId = other.foundId;
        sourceListIndex = other.sourceListIndex;
        listIndex = other.listIndex;
        globalIndex = other.globalIndex;
        startPosition = other.startPosition;
        currentPosition = other.currentPosition;
        position = other.position;
        soundIndex = other.soundIndex;
        pictureIndex = other.pictureIndex;
        soundLookedUp = other.soundLookedUp;
        hasHierarchy = other.hasHierarchy;
        marked = other.marked;
        fromList = other.fromList;
        title = other.title;
        fromHistory = other.fromHistory;
        wordVariant = other.wordVariant;
        styleVariant = other.styleVariant;
        pictureVariant = other.pictureVariant;
        imageVariant = other.imageVariant;
        codeVariant = other.codeVariant;
        searchKey = other.searchKey;
        searchWords = other.searchWords;
        // The copy gets its own list, so changing its path leaves the original alone; the elements
        // themselves are shared.
        path = other.path == null ? null : new ArrayList(other.path);
        listType = other.listType;
        sourceListType = other.sourceListType;
        direction = other.direction;
        morphoState = other.morphoState == null ? null : new MorphoState(other.morphoState);
    }

    public String getWord() { return word; }
    public void setWord(String word) { this.word = word; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public void setFoundId(int foundId) { this.foundId = foundId; }
    public int getSourceListIndex() { return sourceListIndex; }
    public void setSourceListIndex(int index) { sourceListIndex = index; }
    public int getListIndex() { return listIndex; }
    public void setListIndex(int index) { listIndex = index; }
    public int getGlobalIndex() { return globalIndex; }
    public void setGlobalIndex(int index) { globalIndex = index; }
    public int getSoundIndex() { return soundIndex; }
    public void setSoundIndex(int index) { soundIndex = index; }
    public void setPictureIndex(int index) { pictureIndex = index; }
    public void setHasHierarchy(boolean value) { hasHierarchy = value; }
    public void setMarked(boolean value) { marked = value; }
    public void setWordVariant(String text) { wordVariant = text; }
    public void setStyleVariant(String text) { styleVariant = text; }
    public void setPictureVariant(String text) { pictureVariant = text; }
    public void setImageVariant(String text) { imageVariant = text; }
    public void setCodeVariant(String text) { codeVariant = text; }
    public ArrayList getPath() { return path; }
    /**
     * The list is stored as given, not copied.
     */
    public void setPath(ArrayList path) { this.path = path; }
    public JNIEngine.eWordListType getListType() { return listType; }
    public void setListType(JNIEngine.eWordListType type) { listType = type; }
    public void setSourceListType(JNIEngine.eWordListType type) { sourceListType = type; }
    public Direction getDirection() { return direction; }
    public void setDirection(Direction direction) { this.direction = direction; }
    public MorphoState getMorphoState() { return morphoState; }
    public void setMorphoState(MorphoState state) { morphoState = state; }
    public void setCurrentPosition(int value) { currentPosition = value; }
    public void setPosition(int value) { position = value; }
    public void setStartPosition(int value) { startPosition = value; }
    public void setFromList(boolean value) { fromList = value; }
    public boolean isReadOnly() { return readOnly; }
    public boolean isFromHistory() { return fromHistory; }
    public String getSearchKey() { return searchKey; }
    public String getSearchWords() { return searchWords; }

    /** Marks the item as a search result: key is the query, words are highlighted in the page. */
    public void setSearch(String key, String words) {
        searchKey = key;
        searchWords = words;
    }

    public boolean isSearchResult() {
        // Only the key decides; an item with a key but null words still counts as a search result.
        return searchKey != null;
    }

    /** The position where the translation starts; an item built from a word starts at its id. */
    public int getStartPosition() {
        // An item built by createTranslateIntent with id 42 and no start position starts at 42.
        return startPosition != -1 ? startPosition : id;
    }

    /** Position of the entry in its list: the real entry for a regular-search row. */
    public int getListPosition() {
        // For a regular-search row with id 3 and global index 1200, the list position is 1200. For
        // any other list type it is the id.
        return listType == JNIEngine.eWordListType.eWordListType_RegularSearch ? globalIndex : id;
    }

    /** The word a regular-search row stands for, else null. */
    public String getRegularWord() {
        return listType == JNIEngine.eWordListType.eWordListType_RegularSearch ? word : null;
    }

    /** The language id of the list that holds the real entry of a regular-search row. */
    public int getRegularKey() {
        // This depends only on the direction, not on the list type. With no direction it is -1.
        return direction == null ? -1 : direction.getFrom().getId();
    }

    public void markSoundLookedUp() {
        soundLookedUp = true;
    }

    /** Found through morphology: the id came from the morphology state, not the typed text. */
    public boolean isMorphoResult() {
        // A lastIndex of -1 means the morphology found nothing, so that case is excluded first.
        // Otherwise the item counts only while its id still equals the index the morphology last
        // found.
        return morphoState != null && morphoState.lastIndex != -1 && morphoState.lastIndex == id;
    }

    /** The page scrolls to the selected position, if any. */
    public String getAnchor() {
        // Position 17 gives the anchor "17"; -1 gives null, so the page does not scroll.
        return position == -1 ? null : String.valueOf(position);
    }

    public boolean hasTitle() {
        // An item opened from a list counts as titled even when title was never set.
        return title || fromList;
    }

    public void clearPath() {
        path = null;
    }

    /** Fills the positions that were not set from the start position. */
    public void normalize() {
        if (currentPosition == -1) {
            // This falls back through getStartPosition, so with neither position set the current
            // position becomes the id.
            currentPosition = getStartPosition();
        }
        if (listIndex == -1) {
            // An item whose current list was never set is shown in the list it came from.
            listIndex = sourceListIndex;
        }
    }

    /** The page title falls back to the word. */
    public void prepareForDisplay() {
        // Only a null label is replaced; an empty label is kept.
        if (label == null) {
            label = word;
        }
    }

    /** A word looked up by text shows the dictionary title. */
    public void finalizeItem() {
        title = true;
    }

    /** A catalog entry opens with the dictionary title and its label. */
    public void prepareTranslation() {
        title = true;
        prepareForDisplay();
    }
}
