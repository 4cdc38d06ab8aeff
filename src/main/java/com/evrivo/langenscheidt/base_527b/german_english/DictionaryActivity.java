/*
 * onCreate wires up the list, the direction and history buttons and the search box, then calls
 * start. Only when the launcher's start2 succeeds does showDictionary load the dictionary, pick
 * the saved or first list, collect catalog lists for the menu and restore the saved search word.
 * searchFor stores the word in ClientState and scrolls either the full list (listScroller) or the
 * history adapter (searchScroller). setSearchMode swaps listView between listAdapter and a
 * DictionarySearchAdapter built over the history. listSource stays null until showDictionary runs,
 * and several handlers return early while it is null.
 */
package com.evrivo.langenscheidt.base_527b.german_english;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.evrivo.core.ClientState;
import com.evrivo.core.ClipboardManager;
import com.evrivo.core.Dictionary;
import com.evrivo.core.EditTextController;
import com.evrivo.core.History;
import com.evrivo.core.IPenreaderAdapter;
import com.evrivo.core.IPlaySound;
import com.evrivo.core.IScrollToWord;
import com.evrivo.core.Launcher;
import com.evrivo.core.PenreaderWidget;
import com.evrivo.core.Utils;
import com.evrivo.core.WordItem;
import com.evrivo.core.adapter.DictionaryAdapterAbstract;
import com.evrivo.core.adapter.FullSearchTextAdapter;
import com.evrivo.core.adapter.HolderImpl;
import com.evrivo.core.adapter.SimpleDictionaryAdapter;
import com.evrivo.core.search.SearchQueryAbstract.QuickType;
import com.evrivo.quickaction.ActionItem;
import com.evrivo.quickaction.InputItemsContainer;
import com.evrivo.quickaction.OnQuickListener;
import com.evrivo.quickaction.SearchItemsContainer;
import com.evrivo.quickaction.SearchQuickAction;
import com.evrivo.settings.PreferenceBaseActivity;
import com.evrivo.widget.SimpleEditText;
import com.evrivo.wrappers.engine.JNIEngine;
import com.evrivo.wrappers.engine.ListInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Launcher activity and home screen: starts the dictionary (or LoadBase when its files are
 * missing) and shows the word list of the current direction with the search box. Search mode
 * shows the words looked up before (the history) instead of the whole list.
 */
public class DictionaryActivity extends ThemeActivity implements IPlaySound, IPenreaderActivity,
		IPenreaderAdapter, OnQuickListener, AdapterView.OnItemClickListener, View.OnClickListener
{
	/**
	 * These items fill the search quick-action button; INPUT_TYPES fills the input-method button
	 * the same way.
	 */
	static final QuickType[] SEARCH_TYPES = {QuickType.DEFAULT, QuickType.WILL_CARD, QuickType.FUZZY,
			QuickType.ANAGRAM, QuickType.FULL_TEXT};
	static final QuickType[] INPUT_TYPES = {QuickType.VOICE, QuickType.GOOGLES, QuickType.PENREADER};
	/**
	 * Catalog menu items use id MENU_CATALOG plus their index in catalogs, so every id from 100 up
	 * is a catalog; for example, the third catalog has id 102.
	 */
	private static final int MENU_SETTINGS = 1, MENU_INFO = 2, MENU_ABOUT = 3, MENU_CATALOG = 100;

	Launcher launcher;
	Dictionary listSource;
	EditText searchInput;
	ListView listView;
	AlertDialog dialog;
	DictionarySearchAdapter searchAdapter;
	/**
	 * -1 means no selection; it is reset whenever the direction or the adapter changes back.
	 */
	int selectedIndex = -1;
	/**
	 * Stays -1 until showDictionary picks a list.
	 */
	private int listId = -1;
	/**
	 * True while listView shows the history adapter instead of listAdapter.
	 */
	private boolean searchMode;
	private EditTextController controller;
	private SimpleDictionaryAdapter listAdapter;
	private final IScrollToWord listScroller = new AdapterScrollToWordListener(this);
	private final IScrollToWord searchScroller = new DictionaryScrollToWordListener(this);
	private ClipboardManager clipboard;
	private PenreaderWidget penreader;
	private ViewGroup penreaderContainer;
	private Button directionButton;
	/**
	 * catalogs and catalogTitles are parallel lists: entry i of both describes one catalog word
	 * list. Both are rebuilt on every showDictionary.
	 */
	private final List<Integer> catalogs = new ArrayList<Integer>();
	private final List<String> catalogTitles = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		launcher = ((LaunchApplication) getApplicationContext()).getLauncherFor(this);
		setContentView(R.layout.dictionary);
		listView = (ListView) findViewById(R.id.DictionaryList);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(new DictionaryScrollListener(this));
		penreaderContainer = (ViewGroup) findViewById(R.id.PenreaderContainer);
		directionButton = (Button) findViewById(R.id.DirectionButton);
		directionButton.setOnClickListener(this);
		findViewById(R.id.HistoryButton).setOnClickListener(new DictionaryRefreshClickListener(this));
		controller = new EditTextController(this);
		searchInput = controller.getEditText();
		controller.addTextWatcher(new DictionarySearchWatcher(this));
		clipboard = new ClipboardManager(this);
		start(getIntent().getBooleanExtra("force", false));
	}

	/**
	 * Without dictionary files start2 opens LoadBase, whose result (request 10) retries.
	 */
	private void start(boolean force)
	{
		// While start2 returns false, listSource stays null and the screen shows no dictionary.
		if (launcher.start2(ClientState.isRegistered(), force))
			showDictionary();
	}

	private void showDictionary()
	{
		listSource = launcher.getDictionary();
		List lists = launcher.getDictManager().getDictionaryLists();
		// The saved list index is kept only if it is still one of the dictionary lists; otherwise
		// the first list is used, so getDictionaryLists must not be empty.
		listId = lists.contains(ClientState.getActiveListIndex()) ? ClientState.getActiveListIndex()
				: ((Integer) lists.get(0)).intValue();
		JNIEngine engine = launcher.getDictManager().getDictEngine();
		catalogs.clear();
		catalogTitles.clear();
		// Scans every engine word list. Catalog-type lists go into the menu under their text 1 in
		// their source language, or under the generic catalog title when that text is empty.
		for (int i = 0; i < engine.getNumberOfWordLists(); i++)
		{
			ListInfo info = engine.getListInfo(i);
			if (info.getType() == JNIEngine.eWordListType.eWordListType_Catalog)
			{
				String title = info.getText(info.getLanguageFrom(), 1);
				catalogs.add(i);
				catalogTitles.add(TextUtils.isEmpty(title) ? getString(R.string.menu_catalog) : title);
			}
		}
		// Runs before the setText below, which fires the search box's text watchers, so the list
		// has to be selected first.
		selectList(listId);
		SearchQuickAction searchQuick = new SearchQuickAction(this,
				(ImageButton) findViewById(R.id.SearchQuickButton), new SearchItemsContainer(this, SEARCH_TYPES));
		searchQuick.setQuickListener(this);
		searchQuick.setupButton(true);
		new SearchQuickAction(this, (ImageButton) findViewById(R.id.InputQuickButton),
				new InputItemsContainer(this, INPUT_TYPES)).setupButton(false);
		if (ClientState.getSearchWord() != null)
			searchInput.setText(ClientState.getSearchWord());
		// Puts the cursor after any restored text.
		searchInput.setSelection(searchInput.length());
	}

	/**
	 * Keeps listId, the dictionary's selected list and ClientState's active index equal, and
	 * builds a fresh listAdapter each time. In search mode the adapter is only stored, and
	 * listView keeps showing the history.
	 */
	private void selectList(int id)
	{
		listId = id;
		listSource.selectList(id);
		ClientState.setActiveListIndex(id);
		directionButton.setText(listSource.currentDirection().toDisplayCode());
		listAdapter = new SimpleDictionaryAdapter(this, listSource);
		if (!searchMode)
			listView.setAdapter(listAdapter);
	}

	/**
	 * Returns whichever adapter listView shows at the moment: listAdapter, or searchAdapter in
	 * search mode.
	 */
	DictionaryAdapterAbstract getAdapter()
	{
		return (DictionaryAdapterAbstract) listView.getAdapter();
	}

	/**
	 * Returns the history adapter, which is null until search mode is first turned on.
	 */
	FullSearchTextAdapter getIndexAdapter()
	{
		return searchAdapter;
	}

	EditTextController getSearchController()
	{
		return controller;
	}

	static void hideKeyboard(DictionaryActivity activity, EditText text)
	{
		((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(text.getWindowToken(), 0);
	}

	/**
	 * Moves the shown list to the word.
	 */
	static void searchFor(DictionaryActivity activity, String text)
	{
		// The word is stored even when listSource is null, so showDictionary and onResume can
		// restore it later.
		ClientState.setSearchWord(text);
		activity.controller.update();
		if (activity.listSource != null)
			(activity.searchMode ? activity.searchScroller : activity.listScroller).scrollToWord(text);
	}

	/**
	 * On: the list shows the history; off: the whole word list comes back.
	 */
	static void setSearchMode(DictionaryActivity activity, boolean on)
	{
		// Returning early for an unchanged mode means repeated calls don't rebuild the history
		// adapter.
		if (activity.listSource == null || on == activity.searchMode)
			return;
		activity.searchMode = on;
		if (on)
		{
			History history = activity.launcher.getHistory();
			// Builds a new list of the history's current items; the adapter doesn't see entries
			// added to the history later.
			List items = new ArrayList();
			for (int i = 0; i < history.size(); i++)
				items.add(history.get(i));
			activity.searchAdapter = new DictionarySearchAdapter(activity, activity, activity.listSource, items);
			activity.controller.setSearchList(activity.searchAdapter);
			activity.listView.setAdapter(activity.searchAdapter);
			// Scrolls the new history list to whatever is already typed.
			searchFor(activity, activity.searchInput.getText().toString());
		}
		else
		{
			activity.controller.setSearchList(null);
			// setSearchList(null) takes effect at once, while the work of bringing the list back
			// is posted to listView's message queue and runs after this method returns.
			activity.listView.post(new DictionaryRestoreRunnable(activity));
		}
	}

	/**
	 * Puts listAdapter back, forgets the selection and scrolls to the typed text. searchMode is
	 * already false by then, so searchFor uses listScroller.
	 */
	static void restoreList(DictionaryActivity activity)
	{
		activity.listView.setAdapter(activity.listAdapter);
		activity.selectedIndex = -1;
		searchFor(activity, activity.searchInput.getText().toString());
	}

	/**
	 * Leaves search mode, empties the search box and selects the first row.
	 */
	void resetSearch()
	{
		setSearchMode(this, false);
		searchInput.setText("");
		listView.setSelection(0);
	}

	/**
	 * A search type asks for the word in a dialog; DEFAULT searches the spelling (or the wildcards).
	 */
	@Override
	public void onQuickAction(ActionItem item)
	{
		hideKeyboard(this, searchInput);
		View view = getLayoutInflater().inflate(R.layout.dictionary_search_dialog, null);
		EditText text = (EditText) view.findViewById(R.id.SearchDialogInput);
		// The dialog starts with the current search text.
		text.setText(searchInput.getText());
		view.findViewById(R.id.SearchDialogHelp).setOnClickListener(new HelpClickListener(this, text, this, item));
		dialog = new AlertDialog.Builder(this).setTitle(R.string.search_dialog_title).setView(view)
				.setPositiveButton(R.string.search_dialog_search, new SearchQuickClickListener(this, text, item))
				.setNegativeButton(R.string.search_dialog_clear, new DictionaryClearClickListener(this, text))
				.setOnCancelListener(new DictionaryCancelListener(this)).create();
		text.addTextChangedListener(new DialogInputWatcher(this));
		dialog.show();
		// This has to run after show, because AlertDialog creates its buttons when it is shown.
		// The button is disabled for blank or spaces-only text such as "  ".
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(text.getText().toString().trim().length() > 0);
	}

	public void onQuickActionShown()
	{
		hideKeyboard(this, searchInput);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		hideKeyboard(this, searchInput);
		// Reads from the current adapter, so in search mode the item comes from the history.
		WordItem item = (WordItem) getAdapter().getItem(position);
		// The position is saved only for the full list; a history row's position doesn't refer to
		// the word list.
		if (!searchMode)
			ClientState.setListPosition(position);
		Utils.startTranslateWithItem(this, item);
	}

	/**
	 * The direction button switches to the next dictionary list.
	 */
	@Override
	public void onClick(View view)
	{
		if (listSource == null)
			return;
		List lists = launcher.getDictManager().getDictionaryLists();
		// The next list wraps round. With lists [0, 2, 5] and listId 5, indexOf gives 2 and
		// (2+1)%3 = 0, so list 0 follows; a listId that isn't in the lists gives -1 and therefore
		// the first list.
		selectList(((Integer) lists.get((lists.indexOf(listId) + 1) % lists.size())).intValue());
		selectedIndex = -1;
		// Scrolls the new direction's list to the typed word.
		searchFor(this, searchInput.getText().toString());
	}

	@Override
	public void playSound(HolderImpl holder)
	{
		// Sound is played in the context of the current list, listId.
		launcher.handleHolderClick(listId, holder);
	}

	@Override
	public Dictionary getDictionary()
	{
		return listSource;
	}

	@Override
	public EditText getEditText()
	{
		return searchInput;
	}

	@Override
	public void sendTouchEvent(MotionEvent event)
	{
		// Passes the event on to listView as if the list had been touched directly.
		listView.dispatchTouchEvent(event);
	}

	@Override
	public void openPenreader()
	{
		// The widget is built only once, and its view is added to the container only if it is
		// enabled; isEnabled is checked again on every opening.
		if (penreader == null)
		{
			penreader = new PenreaderWidget(this);
			if (penreader.isEnabled())
				penreaderContainer.addView(penreader.getView());
		}
		if (penreader.isEnabled())
		{
			hideKeyboard(this, searchInput);
			((SimpleEditText) searchInput).setIsTextEditor(false);
			penreaderContainer.setVisibility(View.VISIBLE);
			penreader.getView().setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean isPenreaderEnabled()
	{
		// Only a visible widget counts; an enabled but hidden pen-reader is treated as closed.
		return penreader != null && penreader.isEnabled() && penreader.isVisible();
	}

	@Override
	public void disablePenreader()
	{
		if (penreader != null && penreader.isEnabled())
			penreader.hide();
		// The container is hidden and the box made a text editor again even when no widget was
		// ever built.
		penreaderContainer.setVisibility(View.GONE);
		((SimpleEditText) searchInput).setIsTextEditor(true);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (listSource == null)
			return;
		// other screens (the phrasebook) select their own list on the shared dictionary
		listSource.selectList(listId);
		getAdapter().notifyDataSetChanged();
		// A pen-reader that was hidden while the screen was away gets its container and editor
		// mode reset here.
		if (penreader != null && !isPenreaderEnabled())
			disablePenreader();
		// an unknown clipboard word is kept as the search word
		String word = clipboard.translateClipboard(listSource) ? null : ClientState.getSearchWord();
		// The text is set only when it differs, so an unchanged box doesn't fire the watchers
		// again.
		if (word != null && !word.equals(searchInput.getText().toString()))
			searchInput.setText(word);
	}

	/**
	 * The soft keyboard opens on the search box when the screen has the focus, if the setting is on.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && PreferenceBaseActivity.isKeyboardEnabled(this))
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(searchInput, 0);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Launcher state is saved on every pause, not only when the app exits.
		launcher.save(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request 10 returns from LoadBase, which finishes with 3 after the files are loaded or
		// found. Results 3 and 4 retry start with force, and any other result closes this screen.
		if (requestCode == 10)
		{
			if (resultCode == 3 || resultCode == 4)
				start(true);
			else
				finish();
		}
		else if (requestCode == 206 && resultCode == RESULT_OK && data != null)
		{
			ArrayList<String> words = data.getStringArrayListExtra("android.speech.extra.RESULTS");
			if (words != null && !words.isEmpty())
				searchInput.setText(words.get(0));
		}
		else if (resultCode == 2 && data != null && data.getStringExtra("word") != null)
			// a word the dictionary could not open goes back into the search box
			searchInput.setText(data.getStringExtra("word"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back first closes the pen-reader, then leaves search mode, and only after that reaches
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && (isPenreaderEnabled() || searchMode))
		{
			if (isPenreaderEnabled())
				disablePenreader();
			else
				setSearchMode(this, false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.add(0, MENU_SETTINGS, 0, R.string.menu_settings);
		menu.add(0, MENU_INFO, 0, R.string.menu_info);
		// One catalog item per entry collected in showDictionary, placed between Info and About.
		for (int i = 0; i < catalogs.size(); i++)
			menu.add(0, MENU_CATALOG + i, 0, catalogTitles.get(i));
		menu.add(0, MENU_ABOUT, 0, R.string.about_menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		// Catalog ids are tested first because they all lie above the fixed ids 1 to 3.
		if (id >= MENU_CATALOG)
			startActivity(new Intent(this, CatalogActivity.class)
					.putExtra("listId", catalogs.get(id - MENU_CATALOG).intValue())
					.putExtra("title", catalogTitles.get(id - MENU_CATALOG)));
		else if (id == MENU_SETTINGS)
			startActivity(new Intent(this, PreferenceBaseActivity.class));
		else if (id == MENU_INFO)
			startActivity(new Intent(this, InfoMainActivity.class));
		else if (id == MENU_ABOUT)
			startActivity(new Intent(this, AboutActivity.class));
		else
			return super.onOptionsItemSelected(item);
		return true;
	}
}
