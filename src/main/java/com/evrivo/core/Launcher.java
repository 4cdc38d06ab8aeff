/*
 * Connects the dictionary engine to the screens. init and then start2 build the DictManager, the
 * two page builders and a single "loader" thread, and most other methods dereference dictManager,
 * so they need a successful start2 first. User actions become Messages that MyHandler handles on
 * the thread that built the Launcher. Searches and translations run on the loader thread. The
 * engines post page blocks back, the current builder collects them, and the end-of-translation
 * message hands the builder to EndTranslateTask. Sound is fetched by PlayerPrcSound on its own
 * thread and played by PlayFileRunnable or PlayerImpl.
 */
package com.evrivo.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.evrivo.core.adapter.HolderImpl;
import com.evrivo.core.search.SearchQueryAbstract;
import com.evrivo.engine.sldExceptionInternal;
import com.evrivo.engine.sldExceptionResource;
import com.evrivo.jni.engine.Native;
import com.evrivo.langenscheidt.base_527b.german_english.LoadBase;
import com.evrivo.langenscheidt.base_527b.german_english.R;
import com.evrivo.langenscheidt.base_527b.german_english.TranslateActivity;
import com.evrivo.langenscheidt.base_527b.german_english.TranslateProgressActivity;
import com.evrivo.sound.SoundData;
import com.evrivo.translation.HTMLBuilder;
import com.evrivo.translation.blocks.BaseBlockAbstract;
import com.evrivo.translation.builder.BaseBuilder;
import com.evrivo.translation.builder.WrongBuilder;
import com.evrivo.wrappers.engine.JNIEngine;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Launcher {

    /**
     * Cache of dictManager's extra dictionary, filled lazily by getDictionary. start2 sets it back
     * to null so the next call fetches it from the new manager.
     */
    private Dictionary dictionary;

    /**
     * Favorites and history are restored in start2 and stored in save under the "Favorites" and
     * "History" keys of the "Settings" preferences. recentSearches is not stored by this class.
     */
    private History favorites = new History(100);
    private History history = new History(50);
    private History recentSearches = new History();

    /**
     * Created on the first successful start2, reused with a cleared cache on later ones, and set
     * to null by release. runOnLoader posts through it.
     */
    private DrawableManager drawableManager;
    
    /**
     * Set only by the ERROR_NO branch of start2 and cleared by release. hasDictionary reports
     * whether it is set.
     */
    DictManager dictManager;

    /**
     * Created in init, so init must run before start2 rebuilds the dictionaries.
     */
    StartThread startThread;


    public Launcher() {
        super();
    }
    
    /**
     * A blank word becomes "*", which contains a wildcard and so is not wrapped again. Any other
     * word with no '*', '?', '|' or space is wrapped to match as a substring: "haus" becomes
     * "*haus*", while "ha?s" and "ein haus" are returned unchanged.
     */
    private static String wrapWildcard(String word) {
        if (word.trim().equals("")) {
            word = "*";
        }
        if (word.length() > 0
                && word.indexOf('*') == -1
                && word.indexOf('?') == -1
                && word.indexOf('|') == -1
                && word.indexOf(' ') == -1) {
            word = "*" + word + "*";
        }
        return word;
    }

    // Runs the search matching the query type; returns -1 for unknown types.
    static int runSearch(Dictionary dictionary, SearchQueryAbstract query) {
        query.prepare();
        String text = query.query;
        int result;
        switch (query.searchType) {
            case WILL_CARD: {
                int dictId = query.dictId;
                String pattern;
                // The dictionary's own wildcard preparation for the query's list comes first.
                // wrapWildcard is used only when that returns null.
                if (dictionary != null) {
                    pattern = dictionary.prepareWildCard(text, dictId);
                    if (pattern == null) {
                        pattern = wrapWildcard(text);
                    }
                } else {
                    pattern = wrapWildcard(text);
                }
                result = dictionary.searchWildCard(pattern);
                break;
            }
            case FUZZY:
                result = dictionary.fuzzySearch(text);
                break;
            case ANAGRAM:
                result = dictionary.anagramSearch(text);
                break;
            case SPELLING:
                result = dictionary.searchText(text);
                break;
            case FULL_TEXT:
                result = dictionary.fullTextSearch(text);
                break;
            default:
                result = -1;
                break;
        }
        return result;
    }

    /**
     * A null item is ignored. Otherwise the item becomes ClientState's current word before it is
     * displayed.
     */
    static void showNewItem(Launcher launcher, WordItem item) {
        if (item != null) {
            ClientState.setCurrentWord(item);
            launcher.displayItem(item);
        }
    }

    /**
     * Only a full TranslateActivity is refreshed. A plain TranslateProgressActivity is left as it
     * is.
     */
    static void refreshTranslateActivity(Launcher launcher) {
        TranslateProgressActivity activity = launcher.translateActivity;
        if (activity != null && activity instanceof TranslateActivity) {
            ((TranslateActivity) activity).refresh();
        }
    }

    /**
     * start2 sets builder to the HTMLBuilder and wrongBuilder to the WrongBuilder. currentBuilder
     * is the one that receives blocks: message 2 with arg1 0 points it at builder, and message 10
     * points it at wrongBuilder.
     */
    BaseBuilder builder;
    BaseBuilder wrongBuilder;
    BaseBuilder currentBuilder;

    Context context;
    
    Activity activity;

    TranslateProgressActivity translateActivity;

    /**
     * The no-argument Handler constructor binds to the looper of the thread that constructs this
     * Launcher, so every send method below runs on that thread.
     */
    Handler handler = new MyHandler(this);

    final Object lock = new Object();

    /**
     * These bundle keys are the ones MyHandler reads for W_WORD: "word", "dictId", "wordId", and
     * optionally "label".
     */
    private Message createWordMessage(String word, int dictId, int wordId) {
        Message msg = Message.obtain(handler, MyHandler.W_WORD);
        msg.getData().putString("word", word);
        msg.getData().putInt("dictId", dictId);
        msg.getData().putInt("wordId", wordId);
        return msg;
    }

    /**
     * Read by MyHandler's W_POSITION case, which builds a WordItem that is located only by its
     * position.
     */
    private Message createPositionMessage(int dictId, int position) {
        Message msg = Message.obtain(handler, MyHandler.W_POSITION);
        msg.getData().putInt("position", position);
        msg.getData().putInt("dictId", dictId);
        return msg;
    }

    /**
     * A wordId of -1 does nothing. When the word has no sound or there is no sound base, the entry
     * is opened with showWordAt instead. Otherwise the sound is fetched and played on a new thread
     * with no completion callback, using soundFileName as the lookup key.
     */
    private void playSound(int dictId, int wordId, boolean hasSound,
            String soundFileName) {
        if (wordId != -1) {
            if (!hasSound || getDictionary().getSoundBase() == null) {
                showWordAt(dictId, wordId);
            } else if (getDictionary().getSoundBase() != null) {
                new Thread(new PlayerPrcSound(this, soundFileName, getDictionary(),
                        wordId, null)).start();
            }
        }
    }

    /**
     * True selects regSuper and false selects regDemo. The enum ordinal is what is sent to both
     * dictionaries, so reordering the RegMode constants changes the value the engine
     * receives.
     */
    private void setRegMode(boolean withStats) {
        RegMode regMode = withStats ? RegMode.regSuper : RegMode.regDemo;
        getDictionary().setRegistrationMode(regMode.ordinal());
        dictManager.getDictionary()
                .setRegistrationMode(regMode.ordinal());
    }

    /**
     * Request code 10 with the "base" extra set to true. The attached activity receives the
     * result, so attachActivity must have run.
     */
    final void launchLoadBase() {
        Intent intent = new Intent(activity, LoadBase.class);
        intent.putExtra("base", true);
        activity.startActivityForResult(intent, 10);
    }
    
    /**
     * Run on both successful paths of start2. It sets the UI language from resources, resets
     * ClientState, then records the default display width and the context-based settings and
     * paths.
     */
    private void initClientState() {
        ClientState.setLanguage(Language.parse(context.getString(R.string.ui_language)));
        ClientState.resetState();
        Display display = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        ClientState.setScreenWidth(display.getWidth());
        ClientState.initFromContext(context);
        ClientState.initPaths(context);
    }

    /**
     * An activity already attached is kept unless it is finishing, so a second live activity does
     * not replace it. Returns this so calls can be chained.
     */
    public final Launcher attachActivity(Activity activity) {
        if (this.activity == null || this.activity.isFinishing()) {
            this.activity = activity;
        }
        return this;
    }

    public final BaseBuilder getBuilder() {
        return currentBuilder;
    }

    /**
     * A null holder or a wordId of -1 is ignored. When the entry has sound and a sound base
     * exists, the holder shows loading only if the dictionary does not already hold that sound.
     * SoundDoneRunnable, posted to the UI thread after the fetch, receives that flag. Without
     * sound the click falls through to playSound, which opens the entry.
     */
    public final void handleHolderClick(int dictId, HolderImpl holder) {
        if (holder != null && holder.wordId != -1) {
            String text = holder.label.getText().toString();
            Dictionary dictionary = getDictionary();
            if (holder.hasSound && dictionary.getSoundBase() != null) {
                boolean loading;
                if (holder != null && !dictionary.hasSound(holder.wordId)) {
                    loading = true;
                } else {
                    loading = false;
                }
                if (loading) {
                    holder.startLoading();
                }
                new Thread(new PlayerPrcSound(this, text, dictionary, holder.wordId,
                        new SoundDoneRunnable(this, loading, holder))).start();
            } else {
                playSound(dictId, holder.wordId, holder.hasSound, text);
            }
        }
    }

    /**
     * Looks the word up in the main dictionary after selecting the list. A position of -1 means no
     * match, and nothing is sent.
     */
    public final void lookupAndSend(int dictId, String word) {
        Dictionary dictionary = openDictionary(dictId);
        int position = dictionary.lookupIndex(word);
        if (position != -1) {
            handler.sendMessage(createPositionMessage(dictId, position));
        }
    }

    /**
     * Preferences are loaded into ClientState before StartThread exists. start2 needs both this
     * context and startThread.
     */
    public final void init(Context context) {
        this.context = context;

        ClientState.loadPreferences(context.getSharedPreferences("Settings",
                Activity.MODE_PRIVATE));

        startThread = new StartThread(context);
    }

    public final void refreshDictionaries(Handler handler, boolean reset) {
        new RefreshTask(this, reset).execute(handler);
    }

    /**
     * The item travels as the message's obj, and the handler passes it to lookupItem.
     */
    public final void sendTranslate(WordItem item) {
        Message msg = Message.obtain(handler, MyHandler.W_TRANSLATE, item);
        msg.sendToTarget();
    }

    /**
     * The search state is reset on the calling thread before W_SEARCH is queued, so the old
     * results are cleared before the new search starts on the loader.
     */
    public final void sendSearch(SearchQueryAbstract query) {
        getDictionary().resetSearch();
        Message msg = Message.obtain(handler, MyHandler.W_SEARCH, query);
        msg.sendToTarget();
        
    }

    public final void setTranslateActivity(TranslateProgressActivity activity) {
        this.translateActivity = activity;
    }

    /**
     * The loader is a single HandlerThread, so posted runnables run one at a time in posting
     * order.
     */
    public final void runOnLoader(Runnable runnable) {
        drawableManager.post(runnable);
    }

    /**
     * Unlike sendTranslate, this resolves and displays on the calling thread. Path, position (-1)
     * and the morphology selection (-1) are reset so the entry opens from its start.
     */
    public final void translateWord(String word) {
        WordItem item = getDictionary().lookupWord(word, true);

        item.prepareForDisplay();
        item.clearPath();
        item.normalize();
        item.setPosition(-1);

        MorphoState morpho = item.getMorphoState();

        if (morpho != null) {
            morpho.selectedIndex = -1;
        }

        item.finalizeItem();

        displayItem(item);
    }

    /**
     * Holds the Launcher monitor, the same one used by getDictionary and selectDictionary. Nothing
     * happens while the activity is busy. Builder is cast to HTMLBuilder, the type start2 gives
     * it.
     */
    final void displayItem(final WordItem item) {
        synchronized (this) {
            if (!translateActivity.isBusy()) {
                translateActivity.showItem(item);
                item.prepareForDisplay();
                ((HTMLBuilder) builder).setWordItem(item);
                Dictionary dictionary = dictManager.getDictionary();
                dictionary.selectList(item.getSourceListIndex());
                
                dictionary.resetCatalog();

                // An item with a catalog path is translated at its id instead of its start
                // position. For example, start position 12 with path [3, 1] and id 5 translates
                // entry 5 after the catalogs are selected.
                int position = item.getStartPosition();
                List path = item.getPath();
                if (path != null && !path.isEmpty()) {
                    dictionary.selectCatalogs(path);
                    position = item.getId();
                }
                // An entry opened by its position alone (a swipe, an info: link, the info list)
                // takes the id and headword of the entry shown, for the title and for history.
                if (item.getWord() == null) {
                    item.setId(position);
                    item.setWord(dictionary.getWordText(position));
                }
                // A translation already loading is not restarted. The progress view is shown
                // before the job is posted to the loader.
                if (!translateActivity.isLoading()) {
                    translateActivity.showProgress();
                    runOnLoader(new DisplayRunnable(this, dictionary, position));
                }
            }
        }
    }

    final void resolveItem(WordItem item) {
        // The condition reads as item == null || (id == -1 && no morphology). An item with id -1
        // that has morphology is still resolved. A null item does nothing. An unresolvable item
        // returns result 2 with its word and label, and the activity finishes.
        if (item == null || item.getId() == -1  &&  item.getMorphoState() == null) {
            TranslateProgressActivity activity = translateActivity;
            if (activity != null && item != null) {
                activity.setResult(2, new Intent().putExtra("word", item.getWord())
                        .putExtra("listId", item.getLabel()));
                activity.finish();
            }
        } else {
            ClientState.setCurrentWord(item);
            ClientState.setActiveListIndex(item.getListIndex());
            // History is added to only when isDictMissing reports the item's list as a dictionary
            // list, not additional info.
            if(isDictMissing(item.getSourceListIndex())) {
                History history = getHistory();
                history.add(resolveRegularSearch(item));
                ClientState.setSearchWord(item.getWord());
            }
            
            displayItem(item);
        }
    }

    public final void sendPosition(int dictId, int position) {
        handler.sendMessage(createPositionMessage(dictId, position));
    }

    /**
     * The label key is added only when label is non-null, so the handler's getString("label")
     * gives null otherwise.
     */
    public final void sendLabelledMessage(String word, int dictId, int wordId, String label) {
        Message msg = createWordMessage(word, dictId, wordId);
        if (label != null) {
            msg.getData().putString("label", label);
        }
        handler.sendMessage(msg);
    }

    public final void sendWordMessage(WordItem item) {
        // The item's source list index is sent as the dictId.
        sendLabelledMessage(item.getWord(), item.getSourceListIndex(), item.getId(), item.getLabel());
    }

    /**
     * A blank word or null listId is ignored. A non-numeric listId is logged and dropped. An
     * unknown list (-1) sends nothing. The message carries wordId -1, so the handler looks the
     * word up by text.
     */
    public final void openDictionaryById(String word, String listId) {
        if (word != null && !word.trim().equals("") && listId != null) {
            Dictionary dictionary = getDictionary();
            try {
                // listId is parsed as a language number and mapped to a list index. The list is
                // selected here, and the handler selects it again from the message's dictId.
                int lookupId = dictManager.getIndexByLanguage(Integer.parseInt(listId));
                if (lookupId != -1) {
                    dictionary.selectList(lookupId);
                    Message msg = createWordMessage(word, lookupId, -1);
                    handler.sendMessage(msg);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

    }
    

    /**
     * Returns true when there is no manager or when dictId is not among the additional-info lists.
     * resolveItem adds to history only in that case.
     */
    public final boolean isDictMissing(int dictId) {
        DictManager dictManager = this.dictManager;
        return dictManager == null || !dictManager.getAdditionalInfoLists().contains(dictId);
    }

    /**
     * The activity must be a TranslateActivity because of the cast below. Returns false only when
     * a separate translate screen is started for the link.
     */
    public final boolean navigate(int dictId, int wordId, HTMLBuilder.NavigationTypeEnum navType, String word,
            Activity activity) {
        Dictionary dictionary = getDictionary();
        // The link is resolved by the engine using the navigation type's ordinal. A result of -1
        // means there is no target, so the activity returns result 4 with the list id and the
        // current catalog path, then finishes.
        wordId = dictionary.getIdByLinkIn(dictId, wordId, navType.ordinal());
        if (wordId == -1) {
            List<Integer> path = dictionary.currentPath();
            Intent intent = new Intent();
            intent.putExtra("listId", dictId);
            intent.putIntegerArrayListExtra("path", (ArrayList<Integer>) path);
            activity.setResult(4, intent);
            activity.finish();
        } else {
            boolean pending = ((TranslateActivity) activity).isPending();
            // If the target list is not one of the dictionary lists and the activity has nothing
            // pending, the entry opens in a new translate screen marked "additional" (request 201)
            // instead of the current one.
            boolean missing = !dictManager.getDictionaryLists().contains(Integer.valueOf(dictId));
            if (!pending && missing) {
                TranslateProgressActivity progressActivity = translateActivity;
                Intent parent = Utils.createTranslateIntent(progressActivity, word,
                        dictId, wordId, 100);
                parent.putExtra("label", word);
                parent.putExtra("additional", true);
                progressActivity.startActivityForResult(parent, 201);
                return false;
            }
            // A null word with the real wordId makes the handler create the item from its id. The
            // link text is sent as the label.
            Message msg = createWordMessage(null, dictId, wordId);
            msg.getData().putString("label", word);
            handler.sendMessage(msg);
        }
        return true;
    }

    /**
     * Returns true only when the dictionaries are ready. If a manager exists and force is false,
     * only the registration mode and ClientState are reapplied. Otherwise the engine load result
     * is handled: ERROR_COMMON opens LoadBase, ERROR_JNI runs JniErrorRunnable on the UI thread,
     * any other result except ERROR_NO returns false.
     */
    public final boolean start2(boolean regMode, boolean force) {
        boolean running = false;
        if (hasDictionary() && !force) {
            setRegMode(regMode);
            initClientState();
            running = true;
        } else {
            switch (startThread.createDictionaryWithMorphology()) {
                case ERROR_COMMON:
                    launchLoadBase();
                    break;
                case ERROR_NO:
                    dictManager = startThread.getDictManager();
                    setRegMode(regMode);
                    // Cleared after setRegMode so the next getDictionary call takes the extra
                    // dictionary from the new manager.
                    dictionary = null;
                    initClientState();

                    PhoneticRenderer.init(context);
                    // A failed restore is only logged, and startup continues.
                    try {
                        SharedPreferences prefs = context.getSharedPreferences("Settings", Activity.MODE_PRIVATE);
                        getFavorites().restore(prefs, "Favorites");
                        getHistory().restore(prefs, "History");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                    // Both engines post their blocks and audio messages to the same handler, which
                    // MyHandler then dispatches.
                    dictManager.getDictEngine().setHandler(handler);
                    dictManager.getExtraEngine().setHandler(handler);

                    BaseBuilder[] builders = {
                            new HTMLBuilder(context),
                            new WrongBuilder(context)};

                    builder = builders[0];
                    wrongBuilder = builders[1];

                    // Both builders receive the same ignored characters and stress pattern from
                    // resources.
                    String ignored = context.getString(R.string.ignored_chars);
                    String skipCharsRegExp = context.getString(R.string.ignored_stress_chars);
                    for (BaseBuilder each : builders) {
                        each.setIgnoredChars(ignored, skipCharsRegExp);
                    }

                    resetBuilder();
                    currentBuilder = builder;

                    // On a restart the existing loader thread is kept and only its image cache is
                    // emptied.
                    if (drawableManager == null) {
                        drawableManager = new DrawableManager(this);
                    } else {
                        drawableManager.clearCache();
                    }
                    running = true;
                    break;
                case ERROR_JNI:
                    activity.runOnUiThread(new JniErrorRunnable(this));
                    break;
                default:
                    break;
            }
        }
        return running;
    }

    /**
     * Only an HTMLBuilder rebuilds its style sheets. With no builder yet, this does nothing.
     */
    public final void resetBuilder() {
        if(builder != null && builder instanceof HTMLBuilder) {
            ((HTMLBuilder)builder).buildStyleSheets();
        }
    }

    /**
     * The list is selected on the calling thread, and the lookup itself runs on the loader.
     */
    public final void showWordAt(int dictId, int wordId) {
        Dictionary dictionary = selectDictionary(dictId);
        runOnLoader(new LookupRunnable(this, dictionary, wordId));
    }

    private synchronized Dictionary selectDictionary(int dictId) {

        Dictionary dictionary = getDictionary();
        if (dictionary != null) {
            dictionary.selectList(dictId);
        }
        return dictionary;
    }

    /**
     * ClientState is saved through the context passed in, while favorites and history are saved
     * through the context stored by init. Write failures are only logged.
     */
    public final void save(Context context) {
        ClientState.savePreferences(context.getSharedPreferences("Settings",
                Activity.MODE_PRIVATE));
        try {
            SharedPreferences prefs = this.context.getSharedPreferences("Settings", Activity.MODE_PRIVATE);
            getFavorites().store(prefs, "Favorites");
            getHistory().store(prefs, "History");
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public final void lookupItem(WordItem item) {
        if (item != null) {
            // A read-only item is copied before it is changed, so the shared original stays as it
            // is.
            if (item.isReadOnly()) {
                item = new WordItem(item);
            }
            // Morphology is fetched only when the item has none, using its word in its source
            // list. Engine errors are logged and the item is still resolved.
            if (item.getMorphoState() == null) {
                try {
                    Dictionary dictionary = (item == null) ? null : openDictionary(item.getSourceListIndex());
                    if (false) {
                        throw (sldExceptionResource) null;
                    }
                    if (false) {
                        throw (sldExceptionInternal) null;
                    }
                    item.setMorphoState(dictionary.getMorphoState(item.getWord()));
                } catch (sldExceptionResource e) {
                    e.printStackTrace();
                } catch (sldExceptionInternal e) {
                    e.printStackTrace();
                }
            }
            resolveItem(item);
        }
    }

    public final TranslateProgressActivity getTranslateActivity() {
        return translateActivity;
    }

    /**
     * Uses the manager's main dictionary, not the extra one, and leaves dictId selected for later
     * calls.
     */
    private Dictionary openDictionary(int dictId) {
        Dictionary dictionary = dictManager.getDictionary();
        dictionary.selectList(dictId);
        
        return dictionary;
    }

    /**
     * A regular-search item with a regular word belongs to the list mapped from its language key.
     * Any other item uses its source list index.
     */
    public final int resolveDictId(WordItem item) {
        int dictId = item.getSourceListIndex();
        if (item.getListType() == JNIEngine.eWordListType.eWordListType_RegularSearch
                && item.getRegularWord() != null) {
            dictId = dictManager.getIndexByLanguage(item.getRegularKey()).intValue();
        }
        return dictId;
    }

    public final Handler getHandler() {
        return handler;
    }

    /**
     * For a regular-search item, returns a new item for the regular word at its first match in the
     * mapped list. Any other item is returned unchanged.
     */
    public final WordItem resolveRegularSearch(WordItem word) {
        if (word.getListType() == JNIEngine.eWordListType.eWordListType_RegularSearch
                && word.getRegularWord() != null) {
            int dictId = dictManager.getIndexByLanguage(word.getRegularKey()).intValue();
            Dictionary dictionary = openDictionary(dictId);
            String wordText = word.getRegularWord();
            int position = dictionary.findFirstMatch(wordText);
            word = dictionary.createWordItem(wordText, position, false);
        }
        return word;
    }

    public final boolean hasDictionary() {
        return dictManager != null;
    }

    public final DictManager getDictManager() {
        return dictManager;
    }

    /**
     * Fetches the extra dictionary once and caches it. With no manager it returns null and caches
     * nothing, so a later call after start2 still fetches.
     */
    public final synchronized Dictionary getDictionary() {
        if (this.dictionary == null) {
            if (dictManager == null) {
                dictionary = null;
            }
            else {
                dictionary = dictManager.getExtraDictionary();
            }
        }
        return dictionary;
    }
    
    /**
     * Not cached: each call asks the current manager for its main dictionary.
     */
    public final Dictionary getCurrentDictionary() {
        return dictManager.getDictionary();
    }

    /**
     * Both references are set to null, so hasDictionary becomes false and start2 builds everything
     * again.
     */
    public final void release() {
        if (dictManager != null) {
            dictManager.release();
            dictManager = null;
        }
        if (drawableManager != null) {
            drawableManager.shutdown();
            drawableManager = null;
        }
        Native.b();
    }

    public final synchronized History getFavorites() {
        return favorites;
    }

    public final synchronized History getHistory() {
        return history;
    }

    public final synchronized History getRecentSearches() {
        return recentSearches;
    }

    /**
     * Registration mode sent to the engines as the ordinal: demo (unregistered) or full.
     */
    public enum RegMode {
        /**
         * regDemo has ordinal 0 and regSuper has ordinal 1. These are the values setRegMode sends.
         */
        regDemo, regSuper
    }

    /**
     * Runs on the loader thread: translates the entry at position of the dictionary's active list;
     * the engine hands the page to the handler block by block.
     */
    static class DisplayRunnable implements Runnable {
        final Launcher launcher;
        private final Dictionary dictionary;
        private final int position;

        DisplayRunnable(Launcher launcher, Dictionary dictionary, int position) {
            this.launcher = launcher;
            this.dictionary = dictionary;
            this.position = position;
        }

        @Override
        public void run() {
            dictionary.translate(position);
        }
    }

    /**
     * Plays what PlayerPrcSound loaded: the samples at their rate, or the file when there are none.
     */
    static class PlayFileRunnable implements Runnable {
        /**
         * The PlayerPrcSound whose soundBytes were filled before this runnable was started.
         */
        final PlayerPrcSound owner;
        private final File soundFile;
        private final int frequency;

        PlayFileRunnable(PlayerPrcSound owner, File soundFile, int frequency) {
            this.owner = owner;
            this.soundFile = soundFile;
            this.frequency = frequency;
        }

        @Override
        public void run() {
            // Playback errors are only logged.
            try {
                Player player = Player.getInstance(owner.owner.context);
                if (owner.soundBytes != null) {
                    player.playPcm(owner.soundBytes, frequency);
                } else if (soundFile != null) {
                    player.play(owner.owner.context, soundFile.getAbsolutePath());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Owns the loader HandlerThread that runs searches, translations, lookups and audio. It also
     * holds an image cache keyed by image id.
     */
    public static class DrawableManager {
            final Map cache;

            private LoaderHandler loaderHandler;

            private Looper looper;

            final Launcher launcher;

            public DrawableManager(Launcher l) {
                launcher = l;
                cache = new LinkedHashMap();
                // getLooper waits until the started thread has prepared its looper, so
                // loaderHandler is bound before the constructor returns.
                HandlerThread loaderThread = new HandlerThread("loader");
                loaderThread.start();
                looper = loaderThread.getLooper();
                loaderHandler = new LoaderHandler(this, looper);
            }

            /**
             * A cached image is returned directly. Otherwise the icon is loaded from the current
             * main dictionary.
             */
            public final BitmapDrawable getDrawable(int imageId) {
                BitmapDrawable d = null;
                    if (cache.containsKey(imageId)) {
                        d = (BitmapDrawable) cache.get(imageId);
                    } else {
                        Log.d(this.getClass().getSimpleName(), "load picture:"
                                + imageId);
                        d = launcher.getCurrentDictionary().iconFor(imageId);
                    }
                return d;
            }

            public final void clearCache() {
                    if (cache != null) {
                        cache.clear();
                    }
            }

            public final void post(Runnable r) {
                loaderHandler.post(r);
            }

            /**
             * Looper.quit drops messages that have not run yet, so anything posted afterwards
             * never runs.
             */
            public final void shutdown() {
                clearCache();
                if (looper != null) {
                    looper.quit();
                }
            }

        }

    /**
     * Dispatches the named W_ codes sent by Launcher and the numeric codes posted by the engines.
     */
    public static class MyHandler extends Handler {
        public static final int W_ROLLBACK = 5;
        public static final int W_TRANSLATE = 12;
        public static final int W_WORD = 13;
        public static final int W_POSITION = 14;
        static final int W_SEARCH = 3;

        final Launcher launcher;

        /**
         * The query from the last W_SEARCH. W_ROLLBACK moves its selected position.
         */
        private SearchQueryAbstract currentQuery;

        private boolean searching = true;

        private synchronized void setSearching(boolean searching) {
            this.searching = searching;
        }

        /**
         * Reset to 0 by each W_SEARCH and incremented by each message 4.
         */
        private int pendingCount;

        public MyHandler(Launcher launcher) {
            this.launcher = launcher;
        }
    
        private Runnable pendingRunnable;


        /**
         * Playback is queued on the loader thread rather than run on the handler thread. Message
         * 11 calls this with type 2, which PlayerImpl plays as PCM.
         */
        public final synchronized void onAudioData(byte[] data, int freq, int type) {
            Log.d("dataSize = ", data.length + " - " + freq);
            if (pendingRunnable != null) {
                post(pendingRunnable);
                pendingRunnable = null;
            }
            launcher.runOnLoader(new PlayerImpl(launcher, data, freq, type));
        }
    
        public final synchronized boolean isSearching() {
            return searching;
        }


        @Override
        public void handleMessage(Message message) {

            // When a key is missing, word is null and position is 0, as Bundle returns by default.
            Bundle data = message.getData();
            String word = data.getString("word");
            int position = data.getInt("position");
            switch (message.what) {
                case 1:
                    BaseBlockAbstract block = (BaseBlockAbstract) message.obj;
                    // Blocks are appended only while the current builder is an HTMLBuilder.
                    if (launcher.currentBuilder instanceof HTMLBuilder) {
                        ((HTMLBuilder) launcher.currentBuilder).addBlock(block);
                    }
                    break;
                // Searches run on the extra dictionary on the loader thread. searching stays true
                // until message 6 arrives.
                case W_SEARCH: 
                    currentQuery = (SearchQueryAbstract) message.obj;
                    setSearching(true);
                    pendingCount = 0;
                    Dictionary dictionary = launcher.dictManager.getExtraDictionary();
                    dictionary.selectList(currentQuery.dictId);
                    Runnable task = new SearchRunnable(this, dictionary, currentQuery);
                    launcher.runOnLoader(task);
                    break;
                case W_ROLLBACK:
                    // Queued rollback and code-4 messages are removed, so only this newest
                    // position is applied.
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
                    break;
                case 2:
                    // arg1 0 starts a page: the HTML builder becomes current and is reinitialised.
                    // arg1 65535 ends it and hands the builder to EndTranslateTask, but only while
                    // the translate activity is alive. Any other arg1 is ignored.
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
                    launcher.currentBuilder = launcher.wrongBuilder;
                    break;
                case 11:
                    onAudioData(data.getByteArray("data"), data.getInt("freq"), 2);
                    break;
                case W_TRANSLATE:
                    Log.d("PhraseBook", "translate item");
                    WordItem item = (WordItem) message.obj;
                    launcher.lookupItem(item);
                    break;
                case W_WORD:
                    Dictionary dict = launcher.getDictionary();
                    dict.selectList(data.getInt("dictId"));
                    // A missing wordId reads as -1. An item with id -1, or no item at all, only
                    // refreshes the translate screen.
                    item = dict.createWordItem(word, data.getInt("wordId", -1), true);
                    if (item != null) {
                        item.setLabel(data.getString("label"));
                        if (item.getId() != -1) {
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
                    // The item carries only a list and a position, with no word. displayItem then
                    // fills in its id and headword, so position 42 shows entry 42.
                    WordItem positionItem = new WordItem();
                    positionItem.setSourceListIndex(dictId);
                    positionItem.setListIndex(dictId);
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

    /**
     * Mode 2 plays the bytes as PCM at the given rate. Mode 4 writes them to a temporary file and
     * plays that. Other modes play nothing. Errors are only logged.
     */
    public static class PlayerImpl implements Runnable {

        byte[] data;

        int frequency, mode;

        final Launcher owner;

        public PlayerImpl(Launcher owner, byte[] d, int freq, int mode) {
            this.owner = owner;
            data = d;
            frequency = freq;
            this.mode = mode;
        }

        @Override
        public void run() {
            try {
                Player player = Player.getInstance(owner.context);
                switch (mode) {

                case 2:
                    player.playPcm(data, frequency);
                    break;
                case 4:
                    FileDescriptor oFile = Player.writeTempFile(owner.context, data);
                    player.play(owner.context, oFile);
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on its own thread. Holding the dictionary's monitor keeps one sound read at a time per
     * dictionary.
     */
    public static class PlayerPrcSound implements Runnable {
            final Launcher owner;

            private String key;

            byte[] soundBytes;

            private int wordId;

            private Dictionary dictionary;

            private Runnable onDone;

            public PlayerPrcSound(Launcher owner, String key,
                    Dictionary dictionary, int wordId, Runnable task) {
                this.owner = owner;
                this.dictionary = dictionary;
                this.wordId = wordId;
                onDone = task;
                this.key = key;
            }

            @Override
            public void run() {
                synchronized (dictionary) {
                    File soundFile = null;
                    // 22050 is used as the sample rate unless the word's SoundData gives one.
                    int fs = 22050;
                    try {
                        soundFile = dictionary.getSoundFileForWord(wordId, key);
                        SoundData sd = dictionary.getSoundData(wordId);
                        if (sd != null) {
                            fs = sd.freq;
                        }
                        soundBytes = dictionary.readSoundData(wordId, soundFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    } finally {
                        // onDone is posted to the UI thread whether or not loading succeeded, so a
                        // loading indicator is always cleared. On failure nothing is played.
                        if(onDone != null) {
                            owner.activity.runOnUiThread(onDone);
                        }
                    }

                    // Playback runs on yet another thread, using the bytes just read or the file
                    // when there are none.
                    new Thread(new PlayFileRunnable(this, soundFile, fs)).start();
                }

            }
        }
}
