/*
 * The list is an ArrayList guarded by the object's lock, so the public methods run one at a time.
 * add copies and marks entries, and store and restore round-trip the whole list through Java
 * serialization and Base64 text.
 */
package com.evrivo.core;

import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Bounded list of entries, newest first (index 0). Entries are read-only copies marked as coming
 * from history. store and restore keep it in SharedPreferences under a key.
 */
public class History {
    private final int capacity;
    /**
     * Replaced as a whole, not changed in place, by restore.
     */
    private ArrayList<WordItem> items = new ArrayList<WordItem>();

    public History() {
        // The default capacity is 20 entries.
        this(20);
    }

    public History(int capacity) {
        this.capacity = capacity;
    }

    /** Adds a copy at the front; the oldest entries beyond the capacity are dropped. */
    public synchronized void add(WordItem item) {
        if (item == null) {
            return;
        }
        WordItem entry = new WordItem(item);
        entry.readOnly = true;
        entry.fromHistory = true;
        items.add(0, entry);
        // Trims from the end, e.g. with capacity 20 and 20 entries, the new entry makes 21 and the
        // oldest, at index 20, is removed.
        while (items.size() > capacity) {
            items.remove(items.size() - 1);
        }
    }

    public synchronized WordItem get(int index) {
        return items.get(index);
    }

    public synchronized int size() {
        return items.size();
    }

    /** Drops the newest count entries, so the entry at count becomes the newest. */
    public synchronized void truncate(int count) {
        // A count beyond the size clears everything; e.g. 5 entries and truncate(2) leave the
        // former entries 2 to 4 as indexes 0 to 2.
        items.subList(0, Math.min(count, items.size())).clear();
    }

    public synchronized void store(SharedPreferences prefs, String key) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(items);
        out.close();
        // Base64 here is android.util.Base64, because the single-type import shadows this
        // package's own class; commit writes synchronously.
        prefs.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP))
                .commit();
    }

    /** A missing key leaves the list as it is. */
    public synchronized void restore(SharedPreferences prefs, String key) throws IOException {
        String text = prefs.getString(key, null);
        if (text == null) {
            return;
        }
        ObjectInputStream in = new ObjectInputStream(
                new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
        try {
            ArrayList<WordItem> restored = (ArrayList<WordItem>) in.readObject();
            // A stored list longer than the capacity is cut to its first entries, which are the
            // newest.
            items = new ArrayList<WordItem>(restored.subList(0, Math.min(capacity, restored.size())));
        } catch (ClassNotFoundException e) {
            // A missing class is reported as an IOException, so callers handle one exception type.
            throw new IOException(e.toString());
        } finally {
            in.close();
        }
    }
}
