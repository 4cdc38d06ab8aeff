/*
 * Static helpers shared by the screens: converting between engine language codes and Language ids,
 * cleaning text, building the intents that open TranslateActivity, telling builds apart by package
 * name, handling a registration result and unpacking the recognizer's asset files. The language
 * helpers chain together: getInterfaceLanguage gives an engine code, getLanguageIndex checks it
 * through toLanguageId, and getSupportText hands the result to the engine info.
 */
package com.evrivo.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.widget.Toast;

import com.evrivo.engine.IDictionaryInfo;
import com.evrivo.langenscheidt.base_527b.german_english.LaunchApplication;
import com.evrivo.langenscheidt.base_527b.german_english.R;
import com.evrivo.langenscheidt.base_527b.german_english.TranslateActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.Normalizer;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public final class Utils {
    private Utils() {
    }

    /** Language id of an engine language code (four letters packed, first in the high byte); -1 if unknown. */
    public static int toLanguageId(int engineCode) {
        StringBuilder tag = new StringBuilder(4);
        // Shifts of 24, 16, 8 and 0 read the bytes from high to low, so the letters come out in
        // their packed order. A zero byte becomes char 0 and stays in the tag.
        for (int shift = 24; shift >= 0; shift -= 8) {
            tag.append((char) ((engineCode >> shift) & 0xFF));
        }
        Language language = Language.fromTag(tag.toString());
        // A tag Language.fromTag does not know becomes -1, the value getLanguageIndex tests for.
        return language == null ? -1 : language.getId();
    }

    /** The engine code of the interface language (the device locale), English when unknown. */
    public static int getInterfaceLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        Language language = Language.fromShortCode(locale.getLanguage());
        // Only the locale's language part is matched, so regional variants of one language map to
        // the same engine code.
        return (language == null ? Language.English : language).getEngineCode();
    }

    /** The language argument of the engine's text calls: the code itself, or -1 (default) if unknown. */
    public static int getLanguageIndex(int engineCode) {
        return toLanguageId(engineCode) == -1 ? -1 : engineCode;
    }

    /** Drops soft hyphens and stress marks and trims; tabs between parts are kept. */
    public static String normalizeText(String text) {
        if (text == null) {
            return null;
        }
        // The marks are removed before trim, so a soft hyphen at either end no longer keeps the
        // whitespace next to it from being trimmed.
        return text.replace("\u00AD", "").replace("\u0301", "").trim();
    }

    public static String stripAccents(String text) {
        if (text == null) {
            return null;
        }
        // NFD splits each accented letter into its base letter plus combining marks, and \p{M}
        // then removes every mark, so "é" becomes "e". Letters with no decomposition, such as "ß",
        // stay as they are.
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }

    public static boolean hasWordId(WordItem item) {
        // -1 is the "no entry" id, the same default WordItem starts with.
        return item != null && item.getId() != -1;
    }

    /** An intent for TranslateActivity with the entry wordId of list dictId. */
    public static Intent createTranslateIntent(Context context, String word, int dictId, int wordId,
            int type) {
        WordItem item = new WordItem();
        item.setWord(word);
        // Source list and current list are both set to dictId, so the entry opens in the list it
        // belongs to.
        item.setSourceListIndex(dictId);
        item.setListIndex(dictId);
        item.setId(wordId);
        return new Intent(context, TranslateActivity.class).putExtra("type", type)
                .putExtra("item", item);
    }

    public static void startTranslateWithItem(Activity activity, WordItem item) {
        activity.startActivity(new Intent(activity, TranslateActivity.class).putExtra("type", 100)
                .putExtra("item", item));
    }

    /** Opens an entry of another list (info pages) as an additional translation. */
    public static void startAdditionalTranslate(Activity activity, int listId, int wordId) {
        // With a null word, the item is identified only by list and id.
        activity.startActivity(createTranslateIntent(activity, null, listId, wordId, 101)
                .putExtra("additional", true));
    }

    /** Replaces each %key% of the template by its value. */
    public static String fillTemplate(String template, Map values) {
        // Keys are replaced in the map's iteration order. A value that itself holds %other% can be
        // replaced again by a later key. A null value is written as "null" through String.valueOf.
        for (Iterator i = values.entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry) i.next();
            template = template.replace("%" + entry.getKey() + "%", String.valueOf(entry.getValue()));
        }
        return template;
    }

    /** Text 0 (the name) of a base in the interface language, else in the default language. */
    public static String getSupportText(Activity activity, IDictionaryInfo info,
            HardcodedConstants.SupportBrands brand) {
        // getLanguageIndex turns an interface language with no Language entry into -1, so that
        // case asks for the default-language text straight away.
        String text = info.getText(getLanguageIndex(getInterfaceLanguage(activity)), 0);
        return text == null || text.length() == 0 ? info.getText(-1, 0) : text;
    }

    public static Typeface getCustomTypeface(Activity activity) {
        // PhoneticRenderer is initialised with the activity before its typeface is read.
        PhoneticRenderer.init(activity);
        return PhoneticRenderer.getTypeface();
    }

    /** Scale of absolute style sizes: the text size setting against its default of 22. */
    public static float getFontScale() {
        // A text size of 33 gives a scale of 1.5; a size of 22 gives 1.
        return ClientState.getTextSize() / 22f;
    }

    /** The text the registration field starts with (a build setting). */
    public static String getDataPrefix(Activity activity) {
        return activity.getString(R.string.serial_prefix);
    }

    /** A trial build's package ends in ".trial". */
    public static boolean isTrialBuild(Context context) {
        return context.getPackageName().endsWith(".trial");
    }

    /** The build that needs no registration ends in ".noreg". */
    public static boolean isFullVersion(Context context) {
        return context.getPackageName().endsWith(".noreg");
    }

    public static boolean isStandardBuild(Context context) {
        // The builds are told apart only by suffix, so a package ending in neither suffix counts
        // as standard.
        return !isTrialBuild(context) && !isFullVersion(context);
    }

    /** A registration result: the serial in "serial" counts only if the dictionary accepts it. */
    public static void handleActivityResult(Activity activity, int resultCode, Intent data) {
        // A result can arrive without an intent, so data is checked before the extra is read.
        String serial = data == null ? null : data.getStringExtra("serial");
        Dictionary dictionary = ((LaunchApplication) activity.getApplicationContext()).getLauncher()
                .getDictionary();
        // The checks short-circuit in order. registerDictionary is tried only for a serial that
        // isSerialValid accepted. The flag is set only when both succeed and the result is
        // RESULT_OK.
        if (resultCode == Activity.RESULT_OK && serial != null && dictionary != null
                && dictionary.isSerialValid(serial) && dictionary.registerDictionary(serial)) {
            ClientState.setRegistered(true);
        }
    }

    public static void openUrl(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void showConfirmDialog(Activity activity, String message,
            DialogInterface.OnClickListener onOk) {
        new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton(android.R.string.ok, onOk)
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    public static void showToastText(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /** Copies the recognizer's data files from the assets folder "penreader"; returns their folder. */
    public static String unpackDataFiles(Activity activity) {
        File dir = new File(activity.getFilesDir(), "penreader");
        dir.mkdirs();
        try {
            String[] names = activity.getAssets().list("penreader");
            for (int i = 0; names != null && i < names.length; i++) {
                File target = new File(dir, names[i]);
                // Files already present are kept, so each asset is copied once and later calls
                // only return the folder path.
                if (target.exists()) {
                    continue;
                }
                InputStream in = activity.getAssets().open("penreader/" + names[i]);
                OutputStream out = new FileOutputStream(target);
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read reports the end of the asset.
                for (int n; (n = in.read(buffer)) > 0;) {
                    out.write(buffer, 0, n);
                }
                out.close();
                in.close();
            }
        } catch (IOException e) {
            // An I/O error stops copying the remaining names, but the folder path is still
            // returned.
            e.printStackTrace();
        }
        return dir.getAbsolutePath();
    }
}
