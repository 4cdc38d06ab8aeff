/*
 * Shows an about screen for the loaded dictionary in a WebView and offers two ways to build its
 * HTML. buildInfoHtml assembles the page piece by piece from string resources and the dictionary's
 * info objects. loadAboutHtml fills the about.html asset template from a shared value map. Both
 * read the dictionary through getCurrentDictionary, so onCreate must have stored the launcher
 * before either is called. onCreate also sets a title chosen by brand and locale, caches in a
 * static flag whether the template asset exists, and closes the screen when no dictionary is
 * loaded.
 */
package com.evrivo.langenscheidt.base_527b.german_english;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.evrivo.core.ClientState;
import com.evrivo.core.Dictionary;
import com.evrivo.core.HardcodedConstants;
import com.evrivo.core.Language;
import com.evrivo.core.Launcher;
import com.evrivo.core.Utils;
import com.evrivo.engine.IDictionaryInfo;
import com.evrivo.wrappers.engine.DictionaryInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

public class AboutActivity extends ThemeActivity {
  private String brand;
  /**
   * Template values shared by every instance and kept between calls; loadAboutHtml overwrites keys
   * but never clears the map, so a key written in an earlier call, such as sound_number, stays
   * when a later call skips it.
   */
  private static HashMap infoValues = new HashMap();
  /**
   * Stays null until listing the assets in onCreate succeeds; an IOException leaves it null, so
   * the next onCreate lists them again.
   */
  static Boolean aboutHtmlPresent = null;

  WebView webView;

  private static void appendLinks(StringBuilder html, String linkString){
    if(!TextUtils.isEmpty(linkString)){
      String[] links = linkString.split(",");

      boolean first = true;
      for(String link : links){
        if(!first)
          html.append(", ");
        html.append("<a href=\"");
        if(link.startsWith("http")) html.append(link);
        else html.append("http://").append(link);
        html.append("\">");
        html.append(link);
        html.append("</a>");
        first = false;
      }
      html.append("<BR>");
    }
  }

  public final String buildInfoHtml(){
    HardcodedConstants.SupportBrands brandId = HardcodedConstants.SupportBrands.fromName(brand);

    int defaultDictionaryId = Utils.getInterfaceLanguage(this);
    int dictIndex = Utils.getLanguageIndex(defaultDictionaryId);

    Dictionary dictionary = getCurrentDictionary();
    DictionaryInfo info = dictionary.dictionaryInfo();
    IDictionaryInfo sound = dictionary.soundInfo();
    StringBuilder html = new StringBuilder();
    // An empty about_splash_text resource falls back to info field 2 for the interface language,
    // with " for Android" appended.
    html.append("<HTML><BODY>");

    // splash text
    html.append("<B><p align=\"center\">").
      append(TextUtils.isEmpty(this.getString(R.string.about_splash_text))
        ? info.getInfo(dictIndex, 2).concat(
        " for Android")
        : this.getString(R.string.about_splash_text)).
      append("</p></B>");
    // version
    try{
      // If the package lookup fails, only the version line is skipped; the rest of the page is
      // still built.
      html.
        append(this.getString(R.string.about_version_pattern, this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName)).
        append("<BR>");
    } catch(PackageManager.NameNotFoundException e){
      e.printStackTrace();
    }  //copy status
    // Trial builds get the red trial notice; otherwise builds that are neither registered nor full
    // versions get the red missing-copy notice; every other case gets the full-version notice.
    if(Utils.isTrialBuild(this)){
      html.
        append("<font color=\"#FF0000\">").
        append(getString(R.string.about_copy_status_trial)).
        append("<BR><BR></font>");
    } else if(!ClientState.isRegistered() && !Utils.isFullVersion(this)){
      html.
        append("<font color=\"#FF0000\">").
        append(getString(R.string.about_copy_status_missing)).
        append("<BR><BR></font>");
    } else{
      html.
        append(getString(R.string.about_copy_status_full)).
        append("<BR><BR>");
    }
//    company text, '$' marks start and end of a link
    final String companyName = this.getString(R.string.about_company_name);
    // In the company resource, '$' opens and closes a link and '\n' becomes a line break; every
    // other character is written as a numeric character reference.
    if(!companyName.equals("")){
      // The extra slot holds 0 and ends the loop below, so a NUL character inside the resource
      // would also end it early.
      char[] s = new char[companyName.length() + 1];
      companyName.getChars(0, companyName.length(), s, 0);
      s[companyName.length()] = 0;
      boolean fl = false;
      int i = 0;
      String url = "";
      while(0 != s[i]){
        if(s[i] == '$'){
          if(fl){
            html.append("\">");
            html.append(url);
            html.append("</a>");
            fl = false;
            url = "";
            i++;
            continue;
          } else{
            i++;
            html.append("<a href=\"http://");
            fl = true;
          }
        }
        if(s[i] == '\n')
          html.append("<BR>");
        else{
          if(fl)
            url += s[i];
          html.append("&#").append((int)s[i]).append(";");
        }

        i++;
      }
      html.append("<BR><BR>");
    }
//    copyright
    html.append(this.getString(R.string.about_copyright, "Northwind Lexica")).append("<BR/><BR/>");
//    feedback URL
    if(brandId == HardcodedConstants.SupportBrands.DUDEN){
      html.append(this.getString(R.string.about_feedback_sentence_duden)).append(" ");
    } else{
      html.append(this.getString(R.string.about_feedback_sentence)).append(" ");
    }
    html.append("<a href=\"");
    String email = this.getString(R.string.about_feedback_text);
    if(email.startsWith("http")) html.append(email);
    else html.append("http://").append(email);
    html.append("\">");
    html.append(this.getString(R.string.about_feedback_text));
    html.append("</a><BR>");
//    contact addresses
    html.append(this.getString(R.string.about_info_pattern)).append(" ");
    // One brand reads its contact list from its own resource and adds an extra paragraph after it;
    // all other brands use pref_contact_address.
    appendLinks(html, (brandId == HardcodedConstants.SupportBrands.DUDEN) ?
      this.getString(R.string.pref_contact_address_duden) : this.getString(R.string.pref_contact_address));
    if(brandId == HardcodedConstants.SupportBrands.DUDEN){
      html.append(this.getString(R.string.about_penreader_add_text_for_duden) + " " + "<a href=\"http://handwriting.example/de\">handwriting.example/de</a><br>");
      html.append("<BR>");
    }

//    dictionaries
    int langIndex = Utils.getLanguageIndex(Utils.getInterfaceLanguage(this));
    // One brand shows field 3 of the dictionary info; the others show text field 4 of the list
    // that getCurrentDictionary selected.
    html.append(this.getString(R.string.about_dictionaries,
      (brandId == HardcodedConstants.SupportBrands.VAN_DALE ? dictionary.dictionaryInfo().getInfo(langIndex, 3)
        : dictionary.currentListInfo().getText(langIndex, 4)))).append("<BR>");
    html.append("<BR>");

    html.append(info.getInfo(dictIndex, 2)).append("<BR>");

    html.append(this.
      getString(R.string.about_support_phone_pattern, info.getInfo(dictIndex, 12))).append("<BR>");
    appendLinks(html, info.getInfo(dictIndex, 13));
    html.append("<BR>");

    // support for sound set
    if(sound != null){
      // An empty sound title falls back to sound text field 0, looked up by the client language
      // code rather than the interface index. The word-count line is left out for one brand.
      String sound_title = getString(R.string.about_sound_title);
      html.append(TextUtils.isEmpty(sound_title) ?
        sound.getText(ClientState.getLanguage().getCode(), 0) :
        sound_title).append("<BR>");
      html.append(this.
        getString(R.string.about_support_phone_pattern, sound.getText(ClientState.getLanguage().getCode(), 9))).append("<BR>");

      if(brandId != HardcodedConstants.SupportBrands.DUDEN)
        html.append(this.getString(R.string.about_sound_pattern,
        sound.getNumberOfWords())).append("<BR><BR>");
    }

    // support for morphology
    IDictionaryInfo morphoInfo = dictionary.morphoInfo();
    // This block needs both the morphology setting in ClientState and morphology info in the
    // dictionary.
    if(ClientState.isMorphologyEnabled() && morphoInfo != null){
      html.append(Utils.getSupportText(this, morphoInfo, brandId)).append("<BR>");
      html.append(this.getString(R.string.about_support_phone_pattern,
        morphoInfo.getText(ClientState.getLanguage().getCode(), 9))).append("<BR>");
      appendLinks(html, morphoInfo.getText(ClientState.getLanguage().getCode(), 10));
      html.append("<BR>");
    }

    return html.toString();
  }

  private Launcher l;

  @Override
  protected void onCreate(Bundle savedInstanceState){
    super.onCreate(savedInstanceState);
    // The brand is read before anything else because the title below and both HTML builders depend
    // on it.
    setContentView(R.layout.main);
    brand = getString(R.string.brand);

    // pick the title variant by brand and locale
    Locale current = java.util.Locale.getDefault();
    boolean isDeLocale = current.getLanguage().equals("de");
    HardcodedConstants.SupportBrands brandId = HardcodedConstants.SupportBrands.fromName(brand);
    // Brands in the first pair get a German title only under a German default locale, and then
    // "Software-Info". Brands in the second pair always get "Softwareinfo". Every other case uses
    // about_menu, so a brand outside both pairs still gets about_menu under "de".
    String tit = (
      ((brandId == HardcodedConstants.SupportBrands.MONDADORI ||
        brandId == HardcodedConstants.SupportBrands.BERLITZ) &&
        isDeLocale) ||
        (brandId == HardcodedConstants.SupportBrands.DUDEN) ||
        (brandId == HardcodedConstants.SupportBrands.LANGENSCHEIDT)) ?
        ((brandId == HardcodedConstants.SupportBrands.DUDEN) ||
          (brandId == HardcodedConstants.SupportBrands.LANGENSCHEIDT)) ?
          "Softwareinfo" : "Software-Info" : getString(R.string.about_menu);
    setActivityTitle(tit);

    if(aboutHtmlPresent == null) try{
      HashSet dirList = new HashSet(Arrays.asList(getResources().getAssets().list("")));
      if(dirList.contains("about.html")) aboutHtmlPresent = true;
      else aboutHtmlPresent = false;
    } catch(IOException e){
      e.printStackTrace();
    }

    // Without a loaded dictionary the screen closes and webView stays null.
    l = ((LaunchApplication)getApplicationContext()).getLauncher();
    if(!l.hasDictionary()){
      finish();
    } else{
      webView = (WebView)findViewById(R.id.htmlWV);
      // JavaScript is enabled, and page navigation is handled by NeutralClickListener as the
      // WebViewClient.
      webView.getSettings().setJavaScriptEnabled(true);
      webView.setWebViewClient(new NeutralClickListener(this));
    }
  }

  /**
   * Switches the launcher's dictionary to the active list from ClientState before returning it; a
   * negative index keeps the current selection.
   */
  private Dictionary getCurrentDictionary(){
    Dictionary result = l.getDictionary();
    int current = ClientState.getActiveListIndex();
    if(current >= 0){
      result.selectList(current);
    }
    return result;
  }

  /**
   * Fills infoValues, reads about.html, removes the optional sections and substitutes the values
   * through Utils.fillTemplate. Returns null if the asset cannot be read.
   */
  public final String loadAboutHtml(){
    String loadedAboutHtml = null;
    Dictionary dictionary = getCurrentDictionary();
    DictionaryInfo info = dictionary.dictionaryInfo();
    IDictionaryInfo sound = dictionary.soundInfo();
    IDictionaryInfo morpho = dictionary.morphoInfo();

    infoValues.put(DictInfoKey.name.toString(), brand);

    StringBuilder copyStatus = new StringBuilder();
    // Same three-way copy status as in buildInfoHtml, stored as HTML for the template.
    if(Utils.isTrialBuild(this)){
      copyStatus.
        append("<font color=\"#FF0000\">").
        append(getString(R.string.about_copy_status_trial)).
        append("<BR><BR></font>");
    } else if(!ClientState.isRegistered() && !Utils.isFullVersion(this)){
      copyStatus.
        append("<font color=\"#FF0000\">").
        append(getString(R.string.about_copy_status_missing)).
        append("<BR><BR></font>");
    } else{
      copyStatus.
        append(getString(R.string.about_copy_status_full)).
        append("<BR><BR>");
    }
    infoValues.put(DictInfoKey.copy_status.toString(), copyStatus.
      toString());

    infoValues.put(DictInfoKey.version.toString(), getVersionName());
    infoValues.put(DictInfoKey.word_number.toString(), dictionary.wordCount());
    if(sound != null){
      infoValues.put(DictInfoKey.sound_number.toString(), sound.getNumberOfWords());
    }

    final Calendar c = Calendar.getInstance();
    final int year = c.get(Calendar.YEAR);
    infoValues.put(DictInfoKey.year.toString(), year);

    // One brand stores the Spanish dictionary name under spanish_name; all others store the German
    // one under dict_info, so each call writes only one of the two keys.
    if(HardcodedConstants.SupportBrands.fromName(brand) == HardcodedConstants.SupportBrands.VOX){
      infoValues.put(DictInfoKey.spanish_name.toString(), info.getInfo(
        Language.Spanish.getCode(), 2));
    } else{
      infoValues.put(DictInfoKey.dict_info.toString(), info.getInfo(
        Language.German.getCode(), 2));
    }

    // now load html template
    try(BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("about.html")))){
      String aux;
      StringBuffer template = new StringBuffer();
      // Lines are joined without separators, so the whole template becomes one line. The greedy
      // ".*" patterns below can therefore match sections that spanned several lines, removing
      // everything from the first opening tag to the last closing tag.
      while((aux = reader.readLine()) != null){
        template.append(aux);
      }
      loadedAboutHtml = template.toString();
      // The sound and morpho sections are dropped under the same conditions that skip those blocks
      // in buildInfoHtml.
      if(sound == null){
        String toCut = "<sound>.*</sound>";
        loadedAboutHtml = loadedAboutHtml.replaceAll(toCut, "");
      }
      if(!ClientState.isMorphologyEnabled() || morpho == null){
        String toCut = "<morpho>.*</morpho>";
        loadedAboutHtml = loadedAboutHtml.replaceAll(toCut, "");
      }
      loadedAboutHtml = Utils.fillTemplate(loadedAboutHtml, infoValues);
    } catch(IOException e){
      e.printStackTrace();
    }
    return loadedAboutHtml;
  }

  @Override
  protected void onResume(){
    super.onResume();
    new TranslateTask(this).execute(this);
  }

  /**
   * Returns null instead of throwing when the lookup fails; the template then receives null as its
   * version.
   */
  private String getVersionName(){
    String result = null;
    try{
      result = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
    } catch(PackageManager.NameNotFoundException e){
      e.printStackTrace();
    }
    return result;
  }
}
