/*
 * Pairs a theme constant with its display label. toString returns the label, which is what
 * ArrayAdapter shows in each row.
 */
package com.evrivo.settings;

import com.evrivo.core.ThemeManager;

final class ThemeListItem {

    final PreferenceThemeDialog dialog;

    String label;
    ThemeManager.Themes theme;

    public ThemeListItem(PreferenceThemeDialog dialog, String label, ThemeManager.Themes theme) {
        this.dialog = dialog;
        this.label = label;
        this.theme = theme;
    }

    @Override
    public final String toString() {
        return label;
    }
}
