/*
 * Displays one help string chosen by its resource name.
 */
package com.evrivo.langenscheidt.base_527b.german_english;

import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the help text of one input or search type, given by its QuickType name in the extra
 * "type"; an unknown or missing type shows the general help.
 */
public class HelpActivity extends ThemeActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);
        setActivityTitle(getString(R.string.help_title));

        String type = getIntent().getStringExtra("type");
        // The string is looked up by the name "help_" plus the lower-cased type, so FUZZY gives
        // help_fuzzy. getIdentifier returns 0 when no such string exists, and help_general is
        // shown then. Locale.US keeps the lower-casing independent of the device language.
        int textId = type == null ? 0
                : getResources().getIdentifier("help_" + type.toLowerCase(java.util.Locale.US), "string", getPackageName());
        ((TextView)findViewById(R.id.help_text)).setText(textId != 0 ? textId : R.string.help_general);
    }
}
