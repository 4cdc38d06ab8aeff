package com.evrivo.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.WindowManager;

import com.evrivo.core.adapter.HolderImpl;
import com.evrivo.core.search.SearchQueryAbstract;
import com.evrivo.engine.sldExceptionInternal;
import com.evrivo.engine.sldExceptionResource;
import com.evrivo.jni.engine.Native;
import com.evrivo.langenscheidt.base_527b.german_english.LoadBase;
import com.evrivo.langenscheidt.base_527b.german_english.TranslateActivity;
import com.evrivo.langenscheidt.base_527b.german_english.TranslateProgressActivity;
import com.evrivo.translation.HTMLBuilder;
import com.evrivo.translation.HTMLBuilder$NavigationTypeEnum;
import com.evrivo.translation.builder.BaseBuilder;
import com.evrivo.translation.builder.WrongBuilder;
import com.evrivo.wrappers.engine.JNIEngine$eWordListType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Launcher {

    private Dictionary dictionary;

    private History favorites = new History(100);
    private History history = new History(50);
    private History recentSearches = new History();

    private Launcher$DrawableManager drawableManager;
    
    DictManager dictManager;

    StartThread startThread;


    public Launcher() {
        super();
    }
    
    /**
     * Blank or whitespace-only input becomes "*", which matches everything. A word with no '*',
     * '?', '|' or space is wrapped as a substring pattern, so "haus" becomes "*haus*". Input that
     * already holds any of those characters is returned unchanged, so "ha?s" stays "ha?s".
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
        // prepare() is called before query and searchType are read, so both are taken after
        // preparation.
        query.prepare();
        String text = query.query;
        int result;
        switch (query.searchType) {
            case WILL_CARD: {
                int dictId = query.dictId;
                String pattern;
                if (dictionary != null) {
                    // The dictionary's own wildcard rewrite wins. wrapWildcard is used only when
                    // it returns null.
                    pattern = dictionary.getWildcardQuery(text, dictId);
                    if (pattern == null) {
                        pattern = wrapWildcard(text);
                    }
                } else {
                    pattern = wrapWildcard(text);
                }
                result = dictionary.searchWildcard(pattern);
                break;
            }
            case FUZZY:
                result = dictionary.searchFuzzy(text);
                break;
            case ANAGRAM:
                result = dictionary.searchAnagram(text);
                break;
            case SPELLING:
                result = dictionary.searchSpelling(text);
                break;
            case FULL_TEXT:
                result = dictionary.searchFullText(text);
                break;
            default:
                result = -1;
                break;
        }
        return result;
    }

    /**
     * A null item is ignored. Otherwise the item is stored in ClientState before it is displayed.
     */
    static void showNewItem(Launcher launcher, WordItem item) {
        if (item != null) {
            ClientState.setItem(item);
            launcher.displayItem(item);
        }
    }

    /**
     * Only a TranslateActivity is refreshed. A null or plain progress activity is left alone.
     */
    static void refreshTranslateActivity(Launcher launcher) {
        TranslateProgressActivity activity = launcher.translateActivity;
        if (activity != null && activity instanceof TranslateActivity) {
            ((TranslateActivity) activity).refresh();
        }
    }

    BaseBuilder builder;
    BaseBuilder wrongBuilder;
    BaseBuilder currentBuilder;

    Context context;
    
    Activity activity;

    TranslateProgressActivity translateActivity;

    /**
     * Created at field initialisation, so the handler is bound to the looper of the thread that
     * constructs the Launcher.
     */
    Handler handler = new Launcher$MyHandler(this);

    final Object lock = new Object();

    /**
     * MyHandler reads "wordId" with a default of -1, so a message without it is looked up by text.
     */
    private Message createWordMessage(String word, int dictId, int wordId) {
        Message msg = Message.obtain(handler, Launcher$MyHandler.W_WORD);
        msg.getData().putString("word", word);
        msg.getData().putInt("dictId", dictId);
        msg.getData().putInt("wordId", wordId);
        return msg;
    }

    private Message createPositionMessage(int dictId, int position) {
        Message msg = Message.obtain(handler, Launcher$MyHandler.W_POSITION);
        msg.getData().putInt("position", position);
        msg.getData().putInt("dictId", dictId);
        return msg;
    }

    /**
     * A wordId of -1 does nothing. Without sound, or with no sound base, this falls back to
     * showing the word. Otherwise sound plays on a new thread with no completion callback.
     */
    private void playSound(int dictId, int wordId, boolean hasSound,
            String soundFileName) {
        if (wordId != -1) {
            if (!hasSound || getDictionary().getSoundBase() == null) {
                showWordAt(dictId, wordId);
            } else if (getDictionary().getSoundBase() != null) {
                new Thread(new Launcher$PlayerPrcSound(this, soundFileName, getDictionary(),
                        wordId, null)).start();
            }
        }
    }

    /**
     * True selects regSuper and false selects regDemo. The enum ordinal is what is sent to both
     * dictionaries, so reordering the Launcher$RegMode constants changes the value the engine
     * receives.
     */
    private void setRegMode(boolean withStats) {
        Launcher$RegMode regMode = withStats ? Launcher$RegMode.regSuper : Launcher$RegMode.regDemo;
        getDictionary().setRegistration(regMode.ordinal());
        dictManager.getDictionary()
                .setRegistration(regMode.ordinal());
    }

    /**
     * The result comes back to the activity with request code 10.
     */
    final void launchLoadBase() {
        Intent intent = new Intent(activity, LoadBase.class);
        intent.putExtra("base", true);
        activity.startActivityForResult(intent, 10);
    }
    
    /**
     * Called from both successful start2 paths. The language is set before the state is reset,
     * then screen width and context settings are filled in.
     */
    private void initClientState() {
        ClientState.setLanguage(Language.parse(context.getString(2131230720)));
        ClientState.resetState();
        Display display = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        ClientState.setScreenWidth(display.getWidth());
        ClientState.initFromContext(context);
        ClientState.initPaths(context);
    }

    /**
     * An attached activity is replaced only when it is finishing, so a second caller cannot
     * displace a live one.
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
     * A null holder or a wordId of -1 is ignored. The loading indicator is shown only when the
     * sound is not cached yet, and SoundDoneRunnable receives the same flag.
     */
    public final void handleHolderClick(int dictId, HolderImpl holder) {
        if (holder != null && holder.wordId != -1) {
            String text = holder.label.getText().toString();
            Dictionary dictionary = getDictionary();
            if (holder.hasSound && dictionary.getSoundBase() != null) {
                boolean loading;
                if (holder != null && !dictionary.isSoundCached(holder.wordId)) {
                    loading = true;
                } else {
                    loading = false;
                }
                if (loading) {
                    holder.startLoading();
                }
                new Thread(new Launcher$PlayerPrcSound(this, text, dictionary, holder.wordId,
                        new SoundDoneRunnable(this, loading, holder))).start();
            } else {
                playSound(dictId, holder.wordId, holder.hasSound, text);
            }
        }
    }

    /**
     * A miss (-1) sends nothing.
     */
    public final void lookupAndSend(int dictId, String word) {
        Dictionary dictionary = openDictionary(dictId);
        int position = dictionary.lookupIndex(word);
        if (position != -1) {
            handler.sendMessage(createPositionMessage(dictId, position));
        }
    }

    /**
     * Must run before start2, which uses both context and startThread.
     */
    public final void init(Context context) {
        this.context = context;

        ClientState.setPreferences(context.getSharedPreferences("Settings",
                Activity.MODE_PRIVATE));

        startThread = new StartThread(context);
    }

    public final void refreshDictionaries(Handler handler, boolean reset) {
        new RefreshTask(this, reset).execute(handler);
    }

    public final void sendTranslate(WordItem item) {
        Message msg = Message.obtain(handler, Launcher$MyHandler.W_TRANSLATE, item);
        msg.sendToTarget();
    }

    /**
     * Old results are cleared on the caller's thread before the new search is queued.
     */
    public final void sendSearch(SearchQueryAbstract query) {
        getDictionary().clearSearch();
        Message msg = Message.obtain(handler, Launcher$MyHandler.W_SEARCH, query);
        msg.sendToTarget();
        
    }

    public final void setTranslateActivity(TranslateProgressActivity activity) {
        this.translateActivity = activity;
    }

    /**
     * Work runs serially on the single "loader" thread. drawableManager exists only after a
     * successful start2.
     */
    public final void runOnLoader(Runnable runnable) {
        drawableManager.post(runnable);
    }

    public final void translateWord(String word) {
        WordItem item = getDictionary().lookupWord(word, true);

        item.prepareForDisplay();
        item.clearPath();
        item.normalize();
        // Position -1 and a morphology selectedIndex of -1 clear any earlier selection before
        // display.
        item.setPosition(-1);

        MorphoState morpho = item.getMorphoState();

        if (morpho != null) {
            morpho.selectedIndex = -1;
        }

        item.finalizeItem();

        displayItem(item);
    }

    /**
     * Nothing happens while the activity is busy. The load is posted only when no progress is
     * showing, so overlapping requests are dropped, not queued. translateActivity must already be
     * set.
     */
    final void displayItem(final WordItem item) {
        synchronized (this) {
            if (!translateActivity.isBusy()) {
                translateActivity.showItem(item);
                item.prepareForDisplay();
                ((HTMLBuilder) builder).setWordItem(item);
                Dictionary dictionary = dictManager.getDictionary();
                dictionary.setActiveDict(item.getDictId());
                
                dictionary.reset();

                int position = item.getStartPosition();
                List path = item.getPath();
                // With a non-empty path, the path goes to the dictionary and the word id is used
                // as the position instead of the start position.
                if (path != null && !path.isEmpty()) {
                    dictionary.setPath(path);
                    position = item.getWordId();
                }
                if (!translateActivity.isLoading()) {
                    translateActivity.showProgress();
                    runOnLoader(new Launcher$DisplayRunnable(this, dictionary, position));
                }
            }
        }
    }

    /**
     * An item is treated as unresolvable when it is null, or when it has wordId -1 and no
     * morphology. A non-null unresolvable item finishes the translate activity with result 2,
     * carrying its word and its label under "listId".
     */
    final void resolveItem(WordItem item) {
        if (item == null || item.getWordId() == -1  &&  item.getMorphoState() == null) {
            TranslateProgressActivity activity = translateActivity;
            if (activity != null && item != null) {
                activity.setResult(2, new Intent().putExtra("word", item.getWord())
                        .putExtra("listId", item.getLabel()));
                activity.finish();
            }
        } else {
            ClientState.setItem(item);
            ClientState.setDictId(item.getListId());
            // History is added to only when isDictMissing reports the item's dict id as not
            // installed.
            if(isDictMissing(item.getDictId())) {
                History history = getHistory();
                history.add(resolveRegularSearch(item));
                ClientState.setWord(item.getWord());
            }
            
            displayItem(item);
        }
    }

    public final void sendPosition(int dictId, int position) {
        handler.sendMessage(createPositionMessage(dictId, position));
    }

    /**
     * When label is null, the "label" key is left out and the handler reads null.
     */
    public final void sendLabelledMessage(String word, int dictId, int wordId, String label) {
        Message msg = createWordMessage(word, dictId, wordId);
        if (label != null) {
            msg.getData().putString("label", label);
        }
        handler.sendMessage(msg);
    }

    public final void sendWordMessage(WordItem item) {
        sendLabelledMessage(item.getLabel(), item.getDictIndex(), item.getWordIndex(), item.getWord());
    }

    /**
     * A blank path or null listId is ignored. A non-numeric listId is logged and dropped. An
     * unknown list (-1) sends nothing. The message carries wordId -1, so the handler looks the
     * word up by text.
     */
    public final void openDictionaryById(String path, String listId) {
        if (path != null && !path.trim().equals("") && listId != null) {
            Dictionary dictionary = getDictionary();
            try {
                int lookupId = dictManager.getDictIndex(Integer.parseInt(listId));
                if (lookupId != -1) {
                    dictionary.setActiveDict(lookupId);
                    Message msg = createWordMessage(path, lookupId, -1);
                    handler.sendMessage(msg);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

    }
    

    /**
     * Also true when no manager exists, so before start2 every id counts as missing.
     */
    public final boolean isDictMissing(int dictId) {
        DictManager dictManager = this.dictManager;
        return dictManager == null || !dictManager.getInstalledIds().contains(dictId);
    }

    /**
     * When navigateTo returns -1, the activity finishes with result 4, the list id and the current
     * path. getCurrentPath must return an ArrayList for the cast to hold. activity must be a
     * TranslateActivity.
     */
    public final boolean navigate(int dictId, int wordId, HTMLBuilder$NavigationTypeEnum navType, String word,
            Activity activity) {
        boolean result = false;
        Dictionary dictionary = getDictionary();
        wordId = dictionary.navigateTo(dictId, wordId, navType.ordinal());
        if (wordId == -1) {
            List<Integer> path = dictionary.getCurrentPath();
            Intent intent = new Intent();
            intent.putExtra("listId", dictId);
            intent.putIntegerArrayListExtra("path", (ArrayList<Integer>) path);
            activity.setResult(4, intent);
            activity.finish();
        } else {
            boolean pending = ((TranslateActivity) activity).isPending();
            boolean missing = !dictManager.getPendingIds().contains(Integer.valueOf(dictId));
            // If the activity is not pending and dictId is not among the pending ids, a new
            // translate activity is started with request code 201 and false is returned. Otherwise
            // a word message is posted and true is returned.
            if (!pending && missing) {
                TranslateProgressActivity progressActivity = translateActivity;
                Intent parent = Utils.createTranslateIntent(progressActivity, word,
                        dictId, wordId, 100);
                parent.putExtra("label", word);
                parent.putExtra("additional", true);
                progressActivity.startActivityForResult(parent, 201);
                return result;
            }
            Message msg = createWordMessage(null, dictId, wordId);
            msg.getData().putString("label", word);
            handler.sendMessage(msg);
        }
        return true;
    }

    /**
     * Returns true when the launcher is usable. With an existing manager and no force, only the
     * registration mode and client state are refreshed. ERROR_COMMON and ERROR_JNI return false.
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
                    // Clearing the cached dictionary makes the next getDictionary build one from
                    // the new manager.
                    dictionary = null;
                    initClientState();

                    PhoneticRenderer.init(context);
                    // A restore failure is logged and start-up continues.
                    try {
                        SharedPreferences prefs = context.getSharedPreferences("Settings", Activity.MODE_PRIVATE);
                        getFavorites().restore(prefs, "Favorites");
                        getHistory().restore(prefs, "History");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                    // Loader progress is reported through the main handler, which is MyHandler.
                    dictManager.getSoundLoader().setHandler(handler);
                    dictManager.getMorphoLoader().setHandler(handler);

                    BaseBuilder[] builders = {
                            new HTMLBuilder(context),
                            new WrongBuilder(context)};

                    // The HTML builder at index 0 is the default. The one at index 1 is selected
                    // by handler message 10.
                    builder = builders[0];
                    wrongBuilder = builders[1];

                    String ignored = context.getString(2131230748);
                    String skipCharsRegExp = context.getString(2131230749);
                    for (BaseBuilder scannerEx : builders) {
                        if (scannerEx instanceof BaseBuilder) {
                            ((BaseBuilder) scannerEx).setIgnoredChars(ignored, skipCharsRegExp);
                        }
                    }

                    resetBuilder();
                    currentBuilder = builder;

                    // On a restart the existing loader thread is reused and only its image cache
                    // is dropped.
                    if (drawableManager == null) {
                        drawableManager = new Launcher$DrawableManager(this);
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

    public final void resetBuilder() {
        if(builder != null && builder instanceof HTMLBuilder) {
            ((HTMLBuilder)builder).buildStyleSheets();
        }
    }

    public final void showWordAt(int dictId, int wordId) {
        Dictionary dictionary = selectDictionary(dictId);
        runOnLoader(new LookupRunnable(this, dictionary, wordId));
    }

    /**
     * Synchronized so setting the active dict and returning the dictionary happen together.
     */
    private synchronized Dictionary selectDictionary(int dictId) {

        Dictionary dictionary = getDictionary();
        if (dictionary != null) {
            dictionary.setActiveDict(dictId);
        }
        return dictionary;
    }

    /**
     * ClientState goes to the passed context's preferences, while favorites and history use
     * this.context. The "Favorites" and "History" keys must match the restore calls in start2.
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
            // A read-only item is copied first, so the caller's object is not changed.
            if (item.isReadOnly()) {
                item = new WordItem(item);
            }
            // Morphology is fetched only when absent. Engine errors are logged and the item goes
            // on without morphology.
            if (item.getMorphoState() == null) {
                try {
                    Dictionary dictionary = (item == null) ? null : openDictionary(item.getDictId());
                    item.setMorphoState(dictionary.lookupMorpho(item.getWord()));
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
     * Returns the manager's shared dictionary, not the one cached by getDictionary. Changing its
     * active dict affects every user of it.
     */
    private Dictionary openDictionary(int dictId) {
        Dictionary dictionary = dictManager.getDictionary();
        dictionary.setActiveDict(dictId);
        
        return dictionary;
    }

    public final int resolveDictId(WordItem item) {
        int dictId = item.getDictId();
        // For a regular-search item with a regular word, the dict comes from the regular key.
        // Otherwise the item's own dict id is used.
        if (item.getType() == JNIEngine$eWordListType.eWordListType_RegularSearch
                && item.getRegularWord() != null) {
            dictId = dictManager.getDictIndex(item.getRegularKey()).intValue();
        }
        return dictId;
    }

    public final Handler getHandler() {
        return handler;
    }

    /**
     * Regular-search items are replaced by the entry their regular word resolves to. Any other
     * item is returned as is.
     */
    public final WordItem resolveRegularSearch(WordItem word) {
        if (word.getType() == JNIEngine$eWordListType.eWordListType_RegularSearch
                && word.getRegularWord() != null) {
            int dictId = dictManager.getDictIndex(word.getRegularKey()).intValue();
            Dictionary dictionary = openDictionary(dictId);
            String wordText = word.getRegularWord();
            int position = dictionary.resolveIndex(wordText);
            word = dictionary.lookupWordById(wordText, position, false);
        }
        return word;
    }

    public final boolean hasDictionary() {
        boolean result = dictManager != null;
        return result;
    }

    public final DictManager getDictManager() {
        return dictManager;
    }

    /**
     * Created lazily from the manager and cached until start2 clears it. Stays null while there is
     * no manager. Synchronized so concurrent first calls share one instance.
     */
    public final synchronized Dictionary getDictionary() {
        if (this.dictionary == null) {
            if (dictManager == null) {
                dictionary = null;
            }
            else {
                dictionary = dictManager.createDictionary();
            }
        }
        return dictionary;
    }
    
    /**
     * Unlike getDictionary, this needs a non-null dictManager.
     */
    public final Dictionary getCurrentDictionary() {
        return dictManager.getDictionary();
    }

    public final void release() {
        // Nulling the manager makes hasDictionary false, so the next start2 re-initialises.
        if (dictManager != null) {
            dictManager.close();
            dictManager = null;
        }
        if (drawableManager != null) {
            drawableManager.shutdown();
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

}
