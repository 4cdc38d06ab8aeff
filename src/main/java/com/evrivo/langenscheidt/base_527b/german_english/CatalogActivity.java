/*
 * Lets the user browse a dictionary catalog as a tree. NavigationState keeps the path of folder
 * positions: clicking a folder pushes its position and refreshes, clicking an entry opens
 * TranslateActivity for a result, and Back pops one level or closes the screen. Path mode is on
 * only when the intent carries a listId; without it, only a one-row header list leading to
 * AboutActivity is shown. onResume refreshes unless onActivityResult cleared pendingRefresh.
 */
package com.evrivo.langenscheidt.base_527b.german_english;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evrivo.core.Dictionary;
import com.evrivo.core.HardcodedConstants;
import com.evrivo.core.Launcher;
import com.evrivo.core.NavigationState;
import com.evrivo.core.Utils;
import com.evrivo.core.WordItem;
import com.evrivo.core.adapter.CatalogAdapter;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Activity for catalog navigation.
 */
public class CatalogActivity extends ThemeActivity implements AdapterView.OnItemClickListener{
  ListView wordList;
  private ListView pathList;
  private TextView pathView;

  private Launcher launcher;
  private NavigationState navigation;

  // navigation path passed in the intent
  private boolean isFromPath;
  /**
   * Holds -1 when the intent has no listId, which turns path mode off.
   */
  private int listId;

  private String title;

  private WordItem selectedItem;

  private final Handler handler = new Handler();

  /**
   * Shows the header list with its single about entry, titled by the same brand and locale rule as
   * AboutActivity. In path mode it also selects listId and shows text field 1 of that list as the
   * path; otherwise the path text is hidden.
   */
  private void setupPathHeader(){
    pathList.setVisibility(View.VISIBLE);
    HardcodedConstants.SupportBrands brandId = HardcodedConstants.SupportBrands.fromName(this.getString(R.string.brand));
    boolean isDeLocale = Locale.getDefault().getLanguage().equals("de");
    pathList.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, new String[]{
            // entry that opens the about screen
            (((brandId == HardcodedConstants.SupportBrands.MONDADORI ||
                    brandId == HardcodedConstants.SupportBrands.BERLITZ) && isDeLocale) ||
                    brandId == HardcodedConstants.SupportBrands.DUDEN ||
                    brandId == HardcodedConstants.SupportBrands.LANGENSCHEIDT) ?
                    ((brandId == HardcodedConstants.SupportBrands.DUDEN ||
                            brandId == HardcodedConstants.SupportBrands.LANGENSCHEIDT) ? "Softwareinfo" :
                            "Software-Info") :
                    getString(R.string.about_menu)
    }
    ));
    if(isFromPath){
      Dictionary currentDictionary = launcher.getCurrentDictionary();
      currentDictionary.selectList(listId);
      String curPath = currentDictionary.currentListInfo()
              .getText(Utils.getLanguageIndex(Utils.getInterfaceLanguage(this)),
                      1);
      pathView.setText(curPath);
    } else pathView.setVisibility(View.GONE);
  }

  private void selectPathItem(int position){
    navigation.push(position);
    refreshList();
  }

  /**
   * @param list path to restore, or <code>null</code> for a fresh navigation state.
   */
  private void initNavigation(ArrayList list, int listId){
    if(null != list) navigation = new NavigationState(list);
    else navigation = new NavigationState();
    // Only path mode attaches a dictionary, switched to listId, to the new state.
    if(isFromPath){
      Dictionary dictionary = launcher.getDictionary();
      dictionary.selectList(listId);
      navigation.setDictionary(dictionary);
    }
  }

  private void refreshList(){
    if(isFromPath){
      navigation.replayHistory();
      // collect the path titles from the topics dictionary
      Dictionary dictionary = launcher.getDictionary();
      // Titles come from the extra dictionary switched to the same list index. Afterwards the main
      // dictionary is attached again, so later push and goBack calls work on it.
      Dictionary topicsDictionary = launcher.getDictManager().getExtraDictionary();
      topicsDictionary.selectList(dictionary.currentListIndex());
      navigation.setDictionary(topicsDictionary);
      ArrayList pathList = navigation.collectWords();
      int nItems = pathList.size();
      StringBuilder pathSB = new StringBuilder();
      for(int i = 0; i < nItems; i++){
        pathSB.append((String)pathList.get(i));
        // The separator goes only between titles, so ["A","B","C"] gives "A → B → C".
        if(i < nItems - 1) pathSB.append(" \u2192 ");
      }
      // An empty path, as at the top level, shows the header list instead of a title.
      if(!TextUtils.isEmpty(pathSB)){
        this.pathList.setVisibility(View.GONE);
        pathView.setText(pathSB.toString());
      } else setupPathHeader();
      navigation.setDictionary(dictionary);

      // The catalog adapter is created on the first refresh only; later refreshes just notify it.
      BaseAdapter adapter = (BaseAdapter)wordList.getAdapter();
      BaseAdapter ba;
      if(null == adapter){
        Dictionary currentDictionary = launcher.getDictionary();
        ba = new CatalogAdapter(this, currentDictionary);
        ((CatalogAdapter)ba).setListId(currentDictionary.currentListIndex());
        wordList.setAdapter(ba);
      }
      else ((CatalogAdapter)adapter).notifyDataSetChanged();
      // Selecting the first row is posted with a 3 ms delay instead of running inside this call.
      handler.postDelayed(new CatalogSelectFirstRunnable(this), 3);
    } else setupPathHeader();
  }

  /**
   * When true, the next onResume refreshes. It is cleared only when result 3 returns an unchanged
   * path, and onResume sets it again.
   */
  private boolean pendingRefresh;

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data){
    super.onActivityResult(requestCode, resultCode, data);
    // 201 is the request code used for the translation screen in onItemClick.
    switch(requestCode){
      case 201:
        switch(resultCode){
	      // Result 4 rebuilds navigation from the returned path, keeping the current listId when
	      // none is sent; the onResume that follows does the refresh.
	      case 4:
            if(data != null) {
              initNavigation(data.getIntegerArrayListExtra("path"), data.getIntExtra("listId", listId));
            }
            break;
          case 3:
            ArrayList<Integer> newPath = new ArrayList<Integer>(launcher.getDictionary().currentPath());
            ArrayList<Integer> oldPath = new ArrayList<Integer>(navigation.getHistory());
            // Example: a history of [0, 2, 5] is compared as [2, 5]. A current path of [2, 5]
            // keeps navigation and skips the next refresh, while [2, 6] rebuilds navigation from
            // [2, 6].
            oldPath.remove(0);
            // The paths count as equal only with the same entries in the same order. Equal paths
            // clear pendingRefresh, so the next onResume skips one refresh.
            boolean isAllOfOld = (oldPath.size() == newPath.size());
            isAllOfOld = isAllOfOld && oldPath.equals(newPath);
            if(!isAllOfOld) initNavigation(newPath, launcher.getDictionary().currentListIndex());
            else pendingRefresh = false;
            break;
        }
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState){
    super.onCreate(savedInstanceState);
    setContentView(R.layout.message);

    launcher = ((LaunchApplication)getApplicationContext()).getLauncher();
    if(!launcher.hasDictionary()){
      finish();
    } else{
      wordList = (ListView)this.findViewById(R.id.catalogList);
      pathList = (ListView)this.findViewById(R.id.morphoList);
      pathView = (TextView)this.findViewById(R.id.wordView);
      wordList.setOnItemClickListener(this);
      pathList.setOnItemClickListener(this);

      Intent intent = getIntent();
      title = intent.getStringExtra("title");
      // A missing or empty title falls back to dialog_bundles_notitle.
      if(TextUtils.isEmpty(title)) title = getString(R.string.dialog_bundles_notitle);
      if(title != null) setActivityTitle(title);

      // Set here so that the first onResume builds the list.
      pendingRefresh = true;

      listId = intent.getIntExtra("listId", -1);

      isFromPath = listId != -1;
      initNavigation(intent.getIntegerArrayListExtra("path"), listId);
    }
  }

  @Override
  public void onItemClick(AdapterView<?> aView, View view, int position, long id){
    Adapter adapter = aView.getAdapter();
    if(adapter instanceof CatalogAdapter){
      selectedItem = (WordItem)adapter.getItem(position);
      Dictionary dictionary = launcher.getDictionary();
      // Entries are prepared and sent to TranslateActivity with CLEAR_TOP set under request 201;
      // folders are pushed onto the navigation path instead.
      if(!dictionary.isFolder(position)){
        // prepare data initially selected by user
        selectedItem.prepareTranslation();
        WordItem initiallySelectedWord = selectedItem;
        Intent askTranslation = new Intent(this, TranslateActivity.class);
        askTranslation.putExtra("type", 101);
        askTranslation.putExtra("item", initiallySelectedWord);
        askTranslation.putExtra("additional", true);
        // set flag to return to main activity
        askTranslation.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(askTranslation, 201);
      } else{
        selectPathItem(position);
      }
    } else if(adapter instanceof ArrayAdapter){
      startActivity(new Intent(this, AboutActivity.class));
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event){
    // Back is always consumed here: it pops one level and refreshes, and finishes only at the
    // start of the path. Other keys go to the default handling.
    switch(keyCode){
      case KeyEvent.KEYCODE_BACK:
        // go up one level, or leave at the top
        if(!navigation.isAtStart()){
          navigation.goBack();
          refreshList();
        } else{
          finish();
        }
        break;
      default:
        return super.onKeyDown(keyCode, event);
    }
    return true;
  }

  @Override
  protected void onResume(){
    super.onResume();
    // Android calls onActivityResult before onResume, so a cleared flag skips exactly one refresh
    // and is set again for the next resume.
    if(pendingRefresh){
      launcher.getDictionary().selectList(listId);
      refreshList();
    } else{
      pendingRefresh = true;
    }
  }
}
