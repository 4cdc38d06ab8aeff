/*
 * Each constant holds a numeric id, a two-letter code, a four-letter tag and a three-letter base
 * tag. Lookups scan values() in declaration order and return the first match or null. fromTag and
 * parse fall back on fromCode, so most inputs are finally matched by their first two letters.
 */
package com.evrivo.core;

/**
 * Languages known to the app. code is the two-letter ISO 639-1 code ("de"), tag the engine's
 * four-letter language tag ("deDE"), which the engine packs into an int (first letter in the high
 * byte, see Utils.toLanguageId), baseTag the ISO 639-2 code that morphology and sound bases may
 * give as their tag ("deu"), displayCode what the direction shows ("DE").
 */
public enum Language {
    /**
     * Ids run 1 to 14 in declaration order; fromId returns the first constant with a given id.
     */
    English(1, "en", "enUS", "eng"),
    German(2, "de", "deDE", "deu"),
    French(3, "fr", "frFR", "fra"),
    Spanish(4, "es", "esES", "spa"),
    Italian(5, "it", "itIT", "ita"),
    Russian(6, "ru", "ruRU", "rus"),
    Czech(7, "cs", "csCZ", "ces"),
    Polish(8, "pl", "plPL", "pol"),
    Hungarian(9, "hu", "huHU", "hun"),
    Slovenian(10, "sl", "slSI", "slv"),
    Greek(11, "el", "elGR", "ell"),
    Hebrew(12, "he", "heIL", "heb"),
    Chinese(13, "zh", "zhCN", "zho"),
    Dutch(14, "nl", "nlNL", "nld");

    private final int id;
    private final String code;
    private final String tag;
    private final String baseTag;

    Language(int id, String code, String tag, String baseTag) {
        this.id = id;
        this.code = code;
        this.tag = tag;
        this.baseTag = baseTag;
    }

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    /**
     * Returns the same value as getCode.
     */
    public String getShortCode() {
        return code;
    }

    public String getTag() {
        return tag;
    }

    public String getDisplayCode() {
        // E.g. "de" gives "DE".
        return code.toUpperCase();
    }

    /** Packs the tag as the engine does: first letter in the high byte. */
    public int getEngineCode() {
        // Packs the four tag chars into one int, e.g. "deDE" gives 0x64, 0x65, 0x44, 0x45, which
        // make 0x64654445; the tag needs at least four chars, and every constant has four.
        int value = 0;
        for (int i = 0; i < 4; i++) {
            value = (value << 8) | (tag.charAt(i) & 0xFF);
        }
        return value;
    }

    /** Null when no language has the id. */
    public static Language fromId(int id) {
        for (Language language : values()) {
            if (language.id == id) {
                return language;
            }
        }
        return null;
    }

    /** Accepts a two-letter code or a four-letter tag ("de", "deDE"), in any case. */
    public static Language fromCode(String code) {
        // Only the first two letters count, so "deDE", "de_DE" and "deu" all give German; null or
        // shorter input gives null.
        if (code == null || code.length() < 2) {
            return null;
        }
        return fromShortCode(code.substring(0, 2));
    }

    public static Language fromShortCode(String code) {
        for (Language language : values()) {
            if (language.code.equalsIgnoreCase(code)) {
                return language;
            }
        }
        return null;
    }

    /** A language tag ("deDE" or "deu", trailing NULs ignored), else the language of its first two letters. */
    public static Language fromTag(String tag) {
        // Every NUL is removed, not only trailing ones; a null tag matches no constant, and
        // fromCode then returns null.
        tag = tag == null ? null : tag.replace("\0", "");
        for (Language language : values()) {
            if (language.tag.equalsIgnoreCase(tag) || language.baseTag.equalsIgnoreCase(tag)) {
                return language;
            }
        }
        // An unknown tag still resolves by its first two letters, e.g. "deAT" gives German.
        return fromCode(tag);
    }

    /** Parses a setting: a code, a tag, a locale ("de_DE") or a name ("German"). */
    public static Language parse(String text) {
        if (text == null) {
            return null;
        }
        String value = text.trim();
        for (Language language : values()) {
            // Constant names are tried first, case-insensitively, e.g. "german"; after that the
            // first two letters decide, e.g. "de_DE".
            if (language.name().equalsIgnoreCase(value)) {
                return language;
            }
        }
        return fromCode(value);
    }
}
