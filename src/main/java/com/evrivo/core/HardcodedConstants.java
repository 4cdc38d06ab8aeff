/*
 * A holder for build-wide constants; it cannot be instantiated and only carries the brand enum.
 */
package com.evrivo.core;

import java.util.Locale;

/** Values fixed per product build. */
public final class HardcodedConstants {
    private HardcodedConstants() {
    }

    /** The publishers whose pages differ (about, info, catalog). */
    public enum SupportBrands {
        LANGENSCHEIDT, DUDEN, BERLITZ, MONDADORI, VAN_DALE, VOX;

        /** Matches the brand string in any case, spaces or dashes standing for '_'; else null. */
        public static SupportBrands fromName(String name) {
            if (name == null) {
                return null;
            }
            // Locale.US keeps upper-casing independent of the device language; e.g. " van-dale "
            // becomes VAN_DALE and matches.
            String key = name.trim().toUpperCase(Locale.US).replace(' ', '_').replace('-', '_');
            for (SupportBrands brand : values()) {
                if (brand.name().equals(key)) {
                    return brand;
                }
            }
            return null;
        }
    }
}
