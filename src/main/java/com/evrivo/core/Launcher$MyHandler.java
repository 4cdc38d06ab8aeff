package com.evrivo.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.evrivo.core.search.SearchQueryAbstract;
import com.evrivo.langenscheidt.base_527b.german_english.TranslateProgressActivity;
import com.evrivo.translation.HTMLBuilder;
import com.evrivo.translation.blocks.BaseBlockAbstract;

/**
 * Handles messages on the thread that created the Launcher. The W_ constants and the bare codes 1,
 * 2, 4, 6, 7, 10 and 11 share one switch.
 */
public class Launcher$MyHandler extends Handler {
    public static final int W_ROLLBACK = 5;
    public static final int W_TRANSLATE = 12;
    public static final int W_WORD = 13;
    public static final int W_POSITION = 14;
    static final int W_SEARCH = 3;

    final Launcher launcher;

    private SearchQueryAbstract currentQuery;

    /**
     * Starts as true and becomes false only on message 6.
     */
    private boolean searching = true;

    private synchronized void setSearching(boolean searching) {
        this.searching = searching;
    }

    private int pendingCount;

    public Launcher$MyHandler(Launcher launcher) {
        this.launcher = launcher;
    }
    
    private Runnable pendingRunnable;


    /**
     * A waiting runnable is posted once before playback is queued on the loader thread. Type 2
     * makes the player treat the data as PCM.
     */
    public final synchronized void onAudioData(byte[] data, int freq, int type) {
        Log.d("dataSize = ", data.length + " - " + freq);
        if (pendingRunnable != null) {
            post(pendingRunnable);
            pendingRunnable = null;
        }
        launcher.runOnLoader(new Launcher$PlayerImpl(launcher, data, freq, type));
    }
    
    public final synchronized boolean isSearching() {
        return searching;
    }


    @Override
    public void handleMessage(Message message) {

        Bundle data = message.getData();
        String word = data.getString("word");
        int position = data.getInt("position");
        switch (message.what) {
            case 1:
                BaseBlockAbstract block = (BaseBlockAbstract) message.obj;
                if (launcher.currentBuilder instanceof HTMLBuilder) {
                    ((HTMLBuilder) launcher.currentBuilder).addBlock(block);
                }
                break;
            case W_SEARCH: 
                // Each search resets pendingCount and runs on the loader thread against the
                // dictionary returned by loadDictionary.
                currentQuery = (SearchQueryAbstract) message.obj;
                setSearching(true);
                pendingCount = 0;
                Dictionary dictionary = launcher.dictManager.loadDictionary();
                dictionary.setActiveDict(currentQuery.dictId);
                Runnable task = new SearchRunnable(this, dictionary, currentQuery);
                launcher.runOnLoader(task);
                break;
            case W_ROLLBACK:
                // Queued rollback and code-4 messages are dropped, so only the newest selection
                // position (arg2) applies.
                removeMessages(W_ROLLBACK);
                removeMessages(4);
                int selPosition = message.arg2;
                if (currentQuery != null) {
                    currentQuery.setPosition(selPosition);
                }
                break;
            case 6:
                setSearching(false);
                break;
            case 7:
                break;
            case 4:
                pendingCount++;
                if (currentQuery != null) {
                }
                break;
            case 2:
                // arg1 0 starts a translation with the HTML builder. 65535 ends it, and the ending
                // task runs only if the activity is not finishing.
                switch (message.arg1) {
                    case 0:
                        Log.d("EvriVo", "startTranslation");
                        launcher.currentBuilder = launcher.builder;
                        launcher.currentBuilder.init();
                        break;
                    case 65535:
                        Log.d("EvriVo", "endTranslation");
                        TranslateProgressActivity activity = launcher
                                .getTranslateActivity();
                        if (activity != null && !activity.isFinishing()) {
                            new EndTranslateTask(launcher)
                                    .execute(launcher.currentBuilder);
                        }
                        break;
                }
                break;
            case 10:
                // Stays on the wrong builder until the next translation start.
                launcher.currentBuilder = launcher.wrongBuilder;
                break;
            case 11:
                Bundle mess = message.getData();
                onAudioData(mess.getByteArray("data"), mess.getInt("freq"), 2);
                break;
            case W_TRANSLATE:
                Log.d("PhraseBook", "translate item");
                WordItem item = (WordItem) message.obj;
                launcher.lookupItem(item);
                break;
            case W_WORD:
                Dictionary dict = launcher.getDictionary();
                dict.setActiveDict(data.getInt("dictId"));
                item = dict.lookupWordById(word, data.getInt("wordId", -1), true);
                if (item != null) {
                    item.setLabel(data.getString("label"));
                    // A lookup that returns null or wordId -1 only refreshes the translate
                    // activity.
                    if (item.getWordId() != -1) {
                        launcher.resolveItem(item);
                    } else {
                        Launcher.refreshTranslateActivity(launcher);
                    }
                } else {
                    Launcher.refreshTranslateActivity(launcher);
                }
                break;
            case W_POSITION:
                int dictId = data.getInt("dictId");
                // Built from a list position with the dict and list ids set to the same value. The
                // position is -1 and the path is empty, so display starts from the start position.
                WordItem positionItem = new WordItem();
                positionItem.setDictId(dictId);
                positionItem.setListId(dictId);
                positionItem.setStartPosition(position);
                positionItem.setCurrentPosition(position);
                positionItem.setPosition(-1);
                positionItem.setFromList(true);
                positionItem.normalize();
                positionItem.clearPath();
                Launcher.showNewItem(launcher, positionItem);
                break;
            default:
                super.handleMessage(message);
        }
    }

}
