/*
 * Turns a dictionary entry into a complete HTML page for the translation WebView. A caller runs
 * init, then buildStyleSheets, sets the word item and adds styled blocks with addBlock, and
 * finally calls format. format writes the head, CSS for only the styles the blocks used and an
 * optional title bar. It then hands the block container to a TranslationFormatter, which writes
 * the body. Output goes to a fresh StringBuilderTranslationConsumer on each init, and getResult
 * reads it back until onFinish drops it; HighlightHelper reads getDictionary and getWordKey back
 * from this builder.
 */
package com.evrivo.translation;

import android.content.Context;
import android.os.Build;

import com.evrivo.core.ClientState;
import com.evrivo.core.Dictionary;
import com.evrivo.core.Launcher;
import com.evrivo.core.MorphoState;
import com.evrivo.core.Utils;
import com.evrivo.core.WordItem;
import com.evrivo.langenscheidt.base_527b.german_english.LaunchApplication;
import com.evrivo.morphology.WordForm;
import com.evrivo.translation.blocks.BaseBlockAbstract;
import com.evrivo.translation.blocks.BaseBlockAbstract.StyledBlockType;
import com.evrivo.translation.builder.BaseBuilder;
import com.evrivo.translation.formatter.BaseFormatter;
import com.evrivo.translation.formatter.TranslationFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class HTMLBuilder extends BaseBuilder
{
  public enum FormattedMode { MODE_NORMAL, MODE_CUSTOM_FONT }

  /** How Dictionary.navigateTo reads a link's entry id: an entry to translate, or a list level. */
  public enum NavigationTypeEnum { GoToWord, GoToLevel }

  /**
   * Style descriptions from the dictionary, indexed by a block's styleIndex. Null until
   * buildStyleSheets gets them from a dictionary, so addBlock and getStyleInfo need that call
   * first.
   */
  private ArrayList sldStyles;
  /**
   * Maps each style index to its finished CSS rule, e.g. index 3 to a builder holding ".S3 {...}".
   * Rebuilt by buildStyleSheets.
   */
  private HashMap styleBuilders;
  private HTMLBuilder.FormattedMode formattedMode = HTMLBuilder.FormattedMode.MODE_NORMAL;
  /**
   * Counts blocks added since the last init.
   */
  int blockCount = 0;
  private Context context;
  private TranslationConsumer translationConsumer;
  private WordItem wordItem;
  /**
   * True from init until format has written the closing tags; isHtml reports it.
   */
  private boolean building;
  
  /**
   * Style indexes referenced by added blocks, so format emits CSS only for those. It is a set, so
   * a style used by many blocks is written once.
   */
  private HashSet usedStyleIndexes = new HashSet();
  private StringBuilder output;
  private BaseFormatter formatter;
  private BlockContainer blockContainer;
  private Dictionary dictionary;
  private Launcher launcher;

  public final HTMLBuilder append(Object o) {
    translationConsumer.append(o);
    return this;
  }

  public final SldStyleInfo getStyleInfo(int id) {
    return (SldStyleInfo)sldStyles.get(id);
  }

  public final WordItem getWordItem() {
    return wordItem;
  }
  
  public HTMLBuilder(Context context) {
	this.styleBuilders = new HashMap();  
    this.usedStyleIndexes = new HashSet();
    this.context = context;
    launcher =  ((LaunchApplication) context.getApplicationContext()).getLauncher();
  }

  public final void setWordItem(WordItem wordItem) {
    this.wordItem = wordItem;
  }

  public final Dictionary getDictionary(){
	return launcher.getDictionary();
  }
  
  /**
   * A hyphen always counts as part of a word. Any other character is judged by the dictionary
   * cached in init, so init must run first.
   */
  public final boolean isWordChar(char chr) {
	if (chr=='-') return true;
	return dictionary.isWordChar(chr);
	}
  
  /**
   * A block renders only when it is a visible, searchable text block and the current word item is
   * a morphology result not opened from history. wordItem is read directly, so setWordItem must
   * have been called.
   */
  public final boolean shouldRenderBlock(BaseBlockAbstract block) {
	  boolean render = 
			  (block.searchable && 
					  block.type == BaseBlockAbstract.StyledBlockType.BlockTypeText &&
					  (!this.wordItem.isFromHistory() && this.wordItem.isMorphoResult()) 
					  ) 
					  ; 
	  return  render && block.visible;
  }
  
  /**
   * With no dictionary nothing changes. When the dictionary returns no styles, sldStyles becomes
   * null and the old rules stay in styleBuilders.
   */
  public final void buildStyleSheets() {
    Dictionary dict = launcher.getDictionary();
    if (dict != null) {
      sldStyles = dict.styleInfo();
      if (sldStyles != null) {
        int stylesCount = sldStyles.size();
        this.styleBuilders.clear();
        for (int i = 0; i < stylesCount; i++) {
          StringBuilder builder = new StringBuilder();
          SldStyleInfo currentSldStyleInfo = (SldStyleInfo)sldStyles.get(i);
          // Class names follow list position, so a block with styleIndex 2 is drawn with the rule
          // ".S2". The SldStyleInfo text supplies the braces and declarations.
          builder.append(".S").append(i).append(" ").append(currentSldStyleInfo.toString()).append('\n');
          this.styleBuilders.put(Integer.valueOf(i), builder);
        }
      }
    }
  }

  public final void addBlock(BaseBlockAbstract block) {
	 block.text = decodeEscapes(block.text);
    int sldStyleIndex =  block.styleIndex;
    // Looks the style up by the block's styleIndex, which must lie inside the list read by
    // buildStyleSheets. The style's language number is converted with Utils.getLanguageIndex.
    block.languageIndex = Utils.getLanguageIndex( ((SldStyleInfo)sldStyles.get(sldStyleIndex)).getLanguage() );
    this.blockCount++;
    this.usedStyleIndexes.add( block.styleIndex);
    this.blockContainer.add(block);
  }

  @Override
  public final void init() {
    this.building = true;
    // Finishes any formatter and drops the consumer of an earlier run before new ones are created.
    onFinish();
    // SDK levels 5-7 render with the default font, all others load the bundled one
    int sdkver = Integer.parseInt(Build.VERSION.SDK);
    // For example SDK "4" or "10" selects MODE_CUSTOM_FONT and "6" selects MODE_NORMAL. format
    // writes the @font-face rule only in custom mode.
    this.formattedMode = (sdkver < 5) || (sdkver > 7)? HTMLBuilder.FormattedMode.MODE_CUSTOM_FONT:HTMLBuilder.FormattedMode.MODE_NORMAL;
    this.usedStyleIndexes.clear();
    this.translationConsumer = new StringBuilderTranslationConsumer();
    this.output = new StringBuilder();
    this.blockContainer = new BlockContainer();
    dictionary = launcher.getDictionary();
    blockCount= 0;
  }

  @Override
  public final void format() {
    append("<HTML>\n").append("<HEAD>\n").append("<META http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n");
    int defaultWebFontSize = ClientState.getFontSize();
    // Zoom limits scale inversely with the user's font size: at size 100 this writes
    // maximum-scale=2.7 and minimum-scale=0.5.
    append("<meta name=\"viewport\" content=\"initial-scale=1.0; maximum-scale=")
      .append( Float.toString(270.0F / defaultWebFontSize)).append( "; minimum-scale=")
      .append(Float.toString(50.0F / defaultWebFontSize));
    append("; \">\n");

    append("<STYLE type=\"text/css\" media=\"screen\">\n");
    // Only styles recorded by addBlock are written, in the set's iteration order rather than index
    // order.
    if (!this.usedStyleIndexes.isEmpty()) {
      for (Iterator iterator = this.usedStyleIndexes.iterator(); iterator.hasNext(); ) {
        int styleId = ((Integer)iterator.next()).intValue();
        StringBuilder styleBuilder = (StringBuilder)this.styleBuilders.get(Integer.valueOf(styleId));
        append(String.valueOf(styleBuilder)).append("\n");
      }
    }
    append(".INPUT {\r\n color: green;\r\n background-color: #ff0000;        \r\n}");
    WordItem w = this.wordItem;
    append("SPAN.fs{font-size: 0px;}\n");
    append("hl{color: blue;background-color:yellow;}\n");
    append("#table_in td {\n").append("\tborder:#000 thin solid;\n").append("}\n");
    append("html{-webkit-text-size-adjust: none;}");
    append("div.line {\n   display: inline;\n   border-width: 6px 6px 6px 6px;\n  position: relative;\n  max-width: 100%\n}\n\n");
    if (formattedMode == HTMLBuilder.FormattedMode.MODE_CUSTOM_FONT) {
      append("@font-face {");
      append("\tfont-family: 'DejaVu Sans';");
      append("\tsrc: url('file:///android_asset/fonts/DejaVuSans.ttf');");
      append("\tfont-weight: normal;");
      append("\tfont-style: normal;");
      append("\tfont-variant: normal;");
      append("}");
    }

    append("div.line.title {\n");
    append("  border-width: 6px 6px 6px 6px;\n");
    append("  -webkit-border-image: url('");
    append("data:image/png;base64,");
    append("iVBORw0KGgoAAAANSUhEUgAAABQAAAAnCAYAAAAPZ2gOAAAABGdBTUEAAK/INwWK6QAAABl0RVh0U29mdHdhcmUAQWRvYmUgSW1hZ2VSZWFkeXHJZTwAAAHBSURBVHja7JdLLwNRFMfPfbRTivFINK0iyNhYiUjsSCQW1tZ2NpY+gq/hK/gEEgs7ImLBqp7R0pAI1U7MdHrvdc5UhUWlWss5d/7zODnnl/vY/Icdnd0BxvTTY3EDteC9e7ZStRi0EELIINGVKA2n0oeoHUzlJN4Gb64utqtBsDQx6Qwlk0kZi7XEgyAIwHXdWqGQd9xKZXRiytmUt9eX64nunlUnO9JLRQaltQETvjUPhkNICbZtS1QqX7hfJRZ/KZW2RjKZXm0MKAQppfGpQ+hvopp6LX5jLzGIJe3+gXQ4F0waA38O89XEgFhSciFNO6Qf0PpmEYvjhOG/glic9r7TGX4tHS8O/xwRMAJGwAgYASNgBOwEaD49V+e+gcQbbqoT90C9DQ4PajiqVTC6fY9DvcQgFi+Xy8ee70EVE7oNKPVQLzGIxc5zeZG7unPj8bhlJSyIxyzgnAPjLPR8zfbLhEtEWOCD7/kE9aenxpJyxsmq55fS+EPx6dT33tNCCOAoxnhTW0x22Bh0uUqhi1UIrRUz6eFZYrHvh7F3cDL/+lZZ01oto8O3flsq/in4nIv9/r6e3ZXFueNG/kOAAQCrsxKgdYqGXAAAAABJRU5ErkJggg==");
    append("') 6 6 6 6;\n");
    append("  font: bold 12pt;\n");
    append("  font-family: 'DejaVu Sans',Droid, sanserif, sans;\n");
    append("  margin-left: auto;\n");
    append("  margin-right: auto;\n");
    append("  text-align: center;\n");
    append("  min-height: 22px;\n");
    append("  clear: both;\n");
    append("}\n\n");
    append("body {\n");
    append("  font-size: 12pt;\n");
    append("  font-family: 'DejaVu Sans',Droid, sanserif, sans;\n");
    append("}\n</style>");

    append("<script language=\"javascript\">\n");
    // The page helper g(word, lang) navigates to dict:/<source list index>?lang=<lang>#<word>,
    // which TranslateImpl.handleUrl sends through its dict branch. For example, with index 3,
    // g('word','en') loads dict:/3?lang=en#word.
    append("function g(w,l){var d=").append(w.getSourceListIndex()).append(";window.location='dict:/' + d +'?lang=' + l + '#' + w;}");
    append("</script>\n");
    append("<script src=\"file:///android_asset/functions.js\">\n");
    append("</script>\n");
    append("</HEAD>\n<BODY oncontextmenu=\"return false;\"");
    String anchor = w.getAnchor();
    // When the item carries an anchor, the page jumps to it once loaded.
    if (anchor != null) {
      append(" onload=\"location.href='#");
      append(anchor);
      append("';\"");
    }

    append(" style='background-color: transparent;'>\n\n");
    // A title bar with the dictionary name in the interface language appears only for items with a
    // title, and only when at least one block was added.
    if ((wordItem.hasTitle()) && (!this.usedStyleIndexes.isEmpty())) {
      Dictionary dictionary = launcher.getDictionary();
      int languageIndex = Utils.getLanguageIndex(Utils.getInterfaceLanguage(context));
      String dictionaryName = dictionary.getNames().getName(languageIndex, 1);
      append("<div class='line title'>")
        .append(dictionaryName)
        .append("</div>\n");
    }
    formatter = new TranslationFormatter(this, blockContainer);
    formatter.prepare();
    // Search results are highlighted by every morphological form of their search words, not only
    // the words as typed.
    if ((formatter instanceof TranslationFormatter) && (wordItem.isSearchResult()) && (wordItem.getSearchWords() != null)) {
      ((TranslationFormatter)formatter).setHighlightWords(lookupWordForms(wordItem.getSearchWords()));
    }

    this.formatter.process();
    this.append("</BODY>\n</HTML>");
    // Cleared only after the whole page is written, so isHtml stays true during formatting.
    this.building = false;
  }

  @Override
  public final boolean isHtml()
  {
    return this.building;
  }

  @Override
  public final String getResult() {
	    // Null before the first init and after onFinish.
	    if(this.translationConsumer != null){
		    return this.translationConsumer.getContent().toString();
	    }
	    return null;
  }

  public final Context getContext() {
    return context;
  }

  /**
   * Splits the search text on commas and spaces and replaces each token with all word forms the
   * dictionary's morphology returns, keeping the token itself when there are none. For example,
   * "go, ran" yields the forms of go followed by the forms of ran. Any exception stops the scan,
   * and the forms gathered so far are returned.
   */
  private List lookupWordForms(String word){
		StringTokenizer stringTokenizer = new StringTokenizer(word, ", ");
		Dictionary dict = launcher.getDictionary();
		List<String> forms = new ArrayList<String>();
		try {
			while (stringTokenizer.hasMoreTokens()) {
				String token = stringTokenizer.nextToken();
				MorphoState morphoState = dict.getMorphoState(token);
				if (morphoState != null && morphoState.forms != null) {
					WordForm[] wordForms = morphoState.forms;
					for (WordForm form : wordForms) {
						forms.add(form.word);
					}
				} else {
					forms.add(token);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return forms;
	}

	  @Override
	  public final void onFinish() {
		    // The formatter is finished and cleared, so a second call does nothing to it.
		    if (formatter != null) {
		      formatter.finish();
		      formatter = null;
		    }
		    // Dropping the consumer makes getResult return null until the next init.
		    if (translationConsumer != null) {
		      translationConsumer = null;
		    }
	  }
	  
  public final HTMLBuilder.FormattedMode getFormattedMode() {
    return this.formattedMode;
  }
  
  public final String getWordKey() {
    return this.wordItem.getSearchKey();
  }

}
