/*
 * Shows theme items in the platform's single-choice row layout and forces the row text to black.
 */
package com.evrivo.settings;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

final class ThemeListAdapter extends ArrayAdapter {

    final PreferenceThemeDialog dialog;

    public ThemeListAdapter(PreferenceThemeDialog dialog, Context context, List objects) {
        super(context, android.R.layout.simple_list_item_single_choice, objects);
        this.dialog = dialog;
    }

    @Override
    public final View getView(int position, View cView, ViewGroup parent) {
        // super.getView inflates or reuses the row and fills text1 with the item's toString. The
        // colour is set on every call because recycled rows come back through here.
        View v = super.getView(position, cView, parent);
        TextView textview = (TextView) v.findViewById(android.R.id.text1);
        textview.setTextColor(Color.BLACK);
        return v;
    }
}
