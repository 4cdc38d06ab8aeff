/*
 * Lets the user set two sizes with seek bars: a percentage font size for HTML content, previewed
 * in a WebView, and a text size, previewed on a TextView. Values come from default shared
 * preferences in onCreate and are shown as seek-bar progress minus an offset: 50 for font size and
 * 12 for text size. onProgressChanged only updates the previews. onPause writes both values back,
 * copies them into ClientState, and resets the launcher's builder when the font size changed.
 */
package com.evrivo.settings;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evrivo.core.ClientState;
import com.evrivo.core.Launcher;
import com.evrivo.langenscheidt.base_527b.german_english.LaunchApplication;
import com.evrivo.langenscheidt.base_527b.german_english.R;
import com.evrivo.langenscheidt.base_527b.german_english.ThemeActivity;

/**
 * font settings activity
 */
public class PreferenceFontActivity extends ThemeActivity implements SeekBar.OnSeekBarChangeListener {

    private WebView previewView;
    private TextView previewText;
    private SharedPreferences prefs;
    private SeekBar fontSizeSeekBar;
    private SeekBar textSizeSeekBar;

    /**
     * The loaded values; onPause compares fontSize with the final bar value to detect a change.
     */
    private int textSize;
    private int fontSize;

    /**
     * set preview html data
     *
     * @param fSize font size
     */
    private void loadPreview(int fSize) {
        // Builds a small page that applies the same percentage to the H1, P and PS rules, with
        // colours and sample texts from string resources.
        StringBuilder html = new StringBuilder();
        Resources r = getResources();
        // text-size-adjust none keeps the WebView from rescaling the text, so the preview follows
        // only the percentage.
        html.append("<html><head><style>html{-webkit-text-size-adjust: none;}")
                .append("H1 {\n font-size: ").append(fSize).append("%;color: ").append(r.getString(R.string.preview_color_title)).append(";\n}")
                .append("P {\n font-size: ").append(fSize).append("%;color: ").append(r.getString(R.string.preview_color_text)).append(";\n}")
                .append("PS {\n font-size: ").append(fSize).append("%;color: ").append(r.getString(R.string.preview_color_sample)).append(";font-style:italic;")
                .append("\n}");

        html.append("</style></head>");
        html.append("<body>");
        html.append("<h1>").append(r.getString(R.string.preview_title)).append("</h1>");
        html.append("<p>").append(r.getString(R.string.preview_translation)).append("</p>");
        html.append("<PS>").append(r.getString(R.string.preview_sample)).append("</PS>");

        html.append("</body></html>");
        previewView.loadDataWithBaseURL("fake:/translation", html.toString(), "text/html", "UTF-8", null);
    }

    /**
     * set preview text size
     * @param textSize text size
     */
    private void setPreviewTextSize(int textSize) {

        // TextView.setTextSize(float) takes scaled pixels (sp).
        previewText.setTextSize(textSize);
    }

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.preference_font);
        setTitle(R.string.title_preference_font);

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Defaults are 124 percent and 22 when nothing has been saved.
        fontSize = prefs.getInt("font_size", 124);
        textSize = prefs.getInt("text_size", 22);

        fontSizeSeekBar = (SeekBar) findViewById(R.id.font_size);
        // Progress 0..220 maps to 50..270 percent; the default of 124 sets progress 74.
        fontSizeSeekBar.setMax(220); // + 50 = 270
        fontSizeSeekBar.setProgress(fontSize - 50);

        fontSizeSeekBar.setVisibility(View.VISIBLE);

        textSizeSeekBar = (SeekBar) findViewById(R.id.text_size);
        // Progress 0..18 maps to text sizes 12..30; the default of 22 sets progress 10.
        textSizeSeekBar.setMax(18);
        textSizeSeekBar.setProgress(textSize - 12);
        textSizeSeekBar.setVisibility(View.VISIBLE);

        previewView = (WebView) findViewById(R.id.preference_font_preview);
        previewText = (TextView) findViewById(R.id.preference_font_text_size);

        // The listeners are attached after the initial setProgress calls, so the first previews
        // are drawn explicitly below.
        fontSizeSeekBar.setOnSeekBarChangeListener(this);

        textSizeSeekBar.setOnSeekBarChangeListener(this);

        loadPreview(fontSize);
        setPreviewTextSize(textSize);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Each size is committed synchronously and then copied into ClientState for the rest of
        // the app.
        SharedPreferences.Editor editor = prefs.edit();
        // Example: progress 74 stores 124.
        int newFontSize = fontSizeSeekBar.getProgress() + 50;
        editor.putInt("font_size", newFontSize);
        editor.commit();
        ClientState.setFontSize(newFontSize);

        editor = prefs.edit();
        int newTextSize = textSizeSeekBar.getProgress() + 12;
        editor.putInt("text_size", newTextSize);
        editor.commit();
        ClientState.setTextSize(newTextSize);

        // Only a font-size change resets the builder; moving only the text-size bar leaves it
        // alone.
        if (fontSizeSeekBar.getProgress() + 50 != fontSize) {
            Launcher launcher = ((LaunchApplication) this.getApplicationContext()).getLauncher();
            launcher.resetBuilder();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekbar, int progress, boolean fromuser) {
        // Both bars share this listener and are told apart by view id. Nothing is stored here,
        // only in onPause.
        switch (seekbar.getId()) {
            case R.id.font_size:
                int pfontSize = progress + 50;
                loadPreview(pfontSize);
                break;
            case R.id.text_size:
                int ptextSize = progress + 12;
                setPreviewTextSize(ptextSize);
                break;
			default:
				break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekbar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekbar) {
    }

}
