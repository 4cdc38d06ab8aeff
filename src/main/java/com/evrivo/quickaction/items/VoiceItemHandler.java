/*
 * Turns the recognizer's locale tags from the message's "lang" list into a map from language code
 * to the first full tag seen for that code, then replaces VoiceItem's static map with it. The
 * default Handler constructor binds it to the looper of the thread that created it.
 */
package com.evrivo.quickaction.items;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

final class VoiceItemHandler extends Handler {

    final VoiceItem item;

    VoiceItemHandler(VoiceItem item) {
        super();
        this.item = item;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);

        Bundle b = msg.getData();
        if (b != null) {
            ArrayList<String> langs = b.getStringArrayList("lang");
            if (langs != null) {

                String[] lang_cur;
                String lang_web_cur;
                HashMap<String, String> hmap_res = new HashMap<String, String>();

                for (String s : langs) {

                    // Example: "de-DE" gives the prefix "de". A later "de-AT" is skipped because
                    // the first tag for a code wins.
                    lang_cur = s.split("-");
                    lang_web_cur = lang_cur[0];
                    if ((lang_web_cur == null) || hmap_res.containsKey(lang_web_cur)) {
                        continue;
                    }

                    // Two-letter prefixes are kept as they are. "cmn" or "yue" fill "zh" only if
                    // "zh" is still unset, and any other longer prefix is dropped.
                    if (lang_web_cur.length() == 2) {
                        hmap_res.put(lang_web_cur, s);
                    } else {
                        if ((lang_web_cur.equals("cmn") || lang_web_cur.equals("yue")) && !hmap_res.containsKey("zh")) {
                            hmap_res.put("zh", s);
                        }
                    }
                }
                // The map is replaced only when a list arrived; a message without one keeps the
                // previous map.
                VoiceItem.languageLocales = hmap_res;
            }
        }
    }
}
