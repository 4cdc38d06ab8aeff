/*
 * Builds a handwriting-input panel: an InputView drawing area plus a bar of buttons, whose results
 * are written into an external EditText. The constructor initialises the native recognition core,
 * sets its active character set, then lays out the input view and buttons. Before recognition,
 * setPrefixBeforeRecognition gives the recogniser the text left of the cursor and the word right
 * of it. outputBestWord, deleteLetter and handleCharacters then rewrite the field and store the
 * written text in core_recognized_string, so later calls can tell whether the field was edited
 * elsewhere. setExternalEditText must be called before any method that reads external_etext, or
 * those calls throw a NullPointerException.
 */
package com.application.PenReaderInApp;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.input.PenNative.HardcodedConstants.crmLanguage;
import com.input.PenNative.IPenreaderInput;
import com.input.PenNative.NativeFunctionsHolder;
import com.input.PenNative.PrefixListManager;

import java.util.HashMap;

public class PenReaderView extends RelativeLayout {

	Context context_;
	/**
	 * Id given to the input view so the button bar and hide button can be placed relative to it
	 * with addRule.
	 */
	private static int INPUT_VIEW_ID = 11;
	IPenreaderInput penreaderListener;
	private InputView input_view;
	PenReaderView self_ref = this;
	
	private EditText external_etext;
	/**
	 * Language value stored as a char; setCharset passes it as the only active charset, and
	 * CheckContext replaces it.
	 */
	private char main_language_id = crmLanguage.crmLanguageEnglish.get_value();
	
	/**
	 * Set when an edit to the field stopped a recognition in progress; outputBestWord then drops
	 * one result and clears the flag.
	 */
	private boolean recognition_stopped_by_external_change = false;
	char[] additional_symbols_ = null;
	/**
	 * Text after the selection, captured by setPrefixBeforeRecognition and appended after the best
	 * word in outputBestWord.
	 */
	private String text_after_cursor = null;
	
	/**
	 * Maps two-letter ISO codes from the listener to language values for CheckContext; a code not
	 * in the map yields null and leaves the language unchanged.
	 */
	HashMap<String, Integer> langTocrmLangMap = new HashMap<String, Integer>();
	public PrefixListManager prefix_manager = new PrefixListManager();
	
	public PenReaderView(Context context, IPenreaderInput listener,
			String pprsm_folder_path , boolean is_portrait, int space_resource, int hide_resource )
	{
		super(context);
		context_  = context;		
		createLangMap();
		penreaderListener = listener;

		prefix_manager.setListener( listener );
		
		// A null folder path falls back to the application's private files directory.
		String pprsm_folder_path_ = pprsm_folder_path;
		if ( pprsm_folder_path_ == null )
			pprsm_folder_path_ = context.getFilesDir().getAbsolutePath();
		// This runs before input_view exists, so setCharset keeps its default multigraph time of
		// 1000 here.
		initPenReader( pprsm_folder_path_ );	 
		
		LayoutParams input_params = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		
		input_view = new InputView( context, this, prefix_manager);
		input_view.setId(INPUT_VIEW_ID);
		addView(input_view, input_params); // add InputView to RelativeLayout
		
		LayoutParams buttons_params;
		// Portrait puts a full-width bar along the input view's bottom edge; landscape puts a
		// full-height column along its right edge.
		if ( is_portrait ) 
		{
			buttons_params = new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			buttons_params.addRule(RelativeLayout.ALIGN_BOTTOM, INPUT_VIEW_ID);
		}
		else 
		{
			buttons_params = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
			buttons_params.addRule(RelativeLayout.ALIGN_RIGHT, INPUT_VIEW_ID);
		}	
	
		// createButtons must run before createButtonsLayout and before hide_button is added,
		// because both read the button fields it assigns; zero resource ids leave those buttons
		// without a custom image.
		createButtons(context, 0,0,space_resource,hide_resource);
		LinearLayout buttons_layout = createButtonsLayout(is_portrait, context);
		
		
		addView(buttons_layout, buttons_params); // add buttons to RelativeLayout
		
		// In portrait the hide button sits alone at the input view's top-right corner; in
		// landscape createButtonsLayout has already put it in the button column.
		if ( is_portrait )
		{
			LayoutParams hide_button_params = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);	

			hide_button_params.addRule(RelativeLayout.ALIGN_RIGHT, INPUT_VIEW_ID);
			hide_button_params.addRule(RelativeLayout.ALIGN_TOP, INPUT_VIEW_ID);
			
			addView(hide_button, hide_button_params); 
		}
		
	}
	
	
	
	/**
	 * The map is cleared before being filled, so calling this again does not leave stale entries.
	 */
	private void createLangMap()
	{
		langTocrmLangMap.clear();
		langTocrmLangMap.put("ru", new Integer(crmLanguage.crmLanguageRussian.get_value()) );
		langTocrmLangMap.put("en", new Integer(crmLanguage.crmLanguageEnglish.get_value()) );
		langTocrmLangMap.put("de", new Integer(crmLanguage.crmLanguageGerman.get_value()) );
		langTocrmLangMap.put("fr", new Integer(crmLanguage.crmLanguageFrench.get_value()) );
		langTocrmLangMap.put("es", new Integer(crmLanguage.crmLanguageSpanish.get_value()) );		
		langTocrmLangMap.put("no", new Integer(crmLanguage.crmLanguageNorwegian.get_value()) );
		langTocrmLangMap.put("cs", new Integer(crmLanguage.crmLanguageCzech.get_value()) );
		langTocrmLangMap.put("pl", new Integer(crmLanguage.crmLanguagePolish.get_value()) );
		langTocrmLangMap.put("hu", new Integer(crmLanguage.crmLanguageHungarian.get_value()) );
		langTocrmLangMap.put("sl", new Integer(crmLanguage.crmLanguageSlovenian.get_value()) );		
		langTocrmLangMap.put("sk", new Integer(crmLanguage.crmLanguageSlovak.get_value()) );
		langTocrmLangMap.put("tr", new Integer(crmLanguage.crmLanguageTurkish.get_value()) );
		langTocrmLangMap.put("hr", new Integer(crmLanguage.crmLanguageCroatian.get_value()) );
		langTocrmLangMap.put("nl", new Integer(crmLanguage.crmLanguageDutch.get_value()) );
		langTocrmLangMap.put("et", new Integer(crmLanguage.crmLanguageEstonian.get_value()) );		
		langTocrmLangMap.put("fi", new Integer(crmLanguage.crmLanguageFinnish.get_value()) );
		langTocrmLangMap.put("it", new Integer(crmLanguage.crmLanguageItalian.get_value()) );
		langTocrmLangMap.put("lv", new Integer(crmLanguage.crmLanguageLatvian.get_value()) );
		langTocrmLangMap.put("lt", new Integer(crmLanguage.crmLanguageLithuanian.get_value()) );
		langTocrmLangMap.put("pt", new Integer(crmLanguage.crmLanguagePortuguese.get_value()) );		
		langTocrmLangMap.put("sv", new Integer(crmLanguage.crmLanguageSwedish.get_value()) );
		langTocrmLangMap.put("el", new Integer(crmLanguage.crmLanguageGreek.get_value()) );
		langTocrmLangMap.put("he", new Integer(crmLanguage.crmLanguageHebrew.get_value()) );
		langTocrmLangMap.put("ro", new Integer(crmLanguage.crmLanguageRomanian.get_value()) );
		langTocrmLangMap.put("sq", new Integer(crmLanguage.crmLanguageAlbanian.get_value()) );		
		langTocrmLangMap.put("is", new Integer(crmLanguage.crmLanguageIcelandic.get_value()) );
		langTocrmLangMap.put("ca", new Integer(crmLanguage.crmLanguageCatalan.get_value()) );
		langTocrmLangMap.put("cy", new Integer(crmLanguage.crmLanguageWelsh.get_value()) );
		langTocrmLangMap.put("uk", new Integer(crmLanguage.crmLanguageUkrainian.get_value()) );
		langTocrmLangMap.put("bg", new Integer(crmLanguage.crmLanguageBulgarian.get_value()) );		
		langTocrmLangMap.put("sr", new Integer(crmLanguage.crmLanguageSerbian.get_value()) );
		langTocrmLangMap.put("be", new Integer(crmLanguage.crmLanguageBelarusian.get_value()) );
		langTocrmLangMap.put("ar", new Integer(crmLanguage.crmLanguageArabic.get_value()) );
		langTocrmLangMap.put("da", new Integer(crmLanguage.crmLanguageDanish.get_value()) );
	}
	
	private void setPrefixWord( String word)
	{
		// The word is copied into an array of at least 256 chars, longer for a longer word; unused
		// slots stay zero.
		char prefix_word[] = new char[Math.max(256, word.length())];
		int word_length = word.length();
		for (int ind = 0; ind < word_length; ind++)
			prefix_word[ind] = word.charAt(ind);
		input_view.SetPrefixWord(prefix_word, (short)1, (short)0);
	}
	
	/**
	 * Builds the same zero-padded array of at least 256 chars as setPrefixWord, without the two
	 * extra arguments.
	 */
	private void setSuffixWord( String word)
	{
		char suffix_word[] = new char[Math.max(256, word.length())];
		int word_length = word.length();
		for (int ind = 0; ind < word_length; ind++)
			suffix_word[ind] = word.charAt(ind);
		input_view.SetSuffixWord(suffix_word);
	}

	
	/**
	 * Example: field "hello world" with the cursor at 3 gives prefix "hel" and text_after_cursor
	 * "lo world". The suffix scan stops at the space after 2 chars, giving suffix "lo". A reversed
	 * selection is handled by taking the smaller end as the prefix end and the larger as the
	 * suffix start.
	 */
	public void setPrefixBeforeRecognition()
	{
		int selection_start = external_etext.getSelectionStart();
		int selection_end = external_etext.getSelectionEnd();
		int text_end = selection_start < selection_end ? selection_start : selection_end;
		int text_suffix_start = selection_start < selection_end ? selection_end : selection_start;
		String current_text = "";
		String full_text = external_etext.getText().toString();
		if (full_text != null && full_text.length() > 0)
			current_text = full_text.substring(0, text_end);
		// The prefix is sent again only when the text before the cursor differs from what this
		// view last wrote, which detects edits made elsewhere.
		if (core_recognized_string == null
				|| !current_text.equals(core_recognized_string)) 
		{
			core_recognized_string = null;
			setPrefixWord( current_text);
			core_recognized_string = current_text;
		}
		// The suffix is reset first so a suffix from an earlier call does not survive when nothing
		// follows the cursor.
		text_after_cursor = "";
		setSuffixWord( "");
		if (full_text != null && full_text.length() > text_suffix_start)
		{
			text_after_cursor = full_text.substring(text_suffix_start);
			// the suffix word ends at the first separator after the cursor
			int text_suffix_end = 0;
			String non_word_symbols = " .,'";
			for (int i = 0; i < text_after_cursor.length(); i++)
			{
				String symb = ""+text_after_cursor.charAt(i);
				if (non_word_symbols.contains(symb))
					break;
				else
					text_suffix_end++;
			}
			// When a separator sits right after the cursor, the count stays 0 and the suffix stays
			// empty.
			if (text_suffix_end > 0)
				setSuffixWord(text_after_cursor.substring(0, text_suffix_end));
		}
	}	

	public void checkPenReaderSettings(BasePenReaderSettings base_settings)
	{
		if (input_view != null)
			input_view.checkSettings(base_settings);
	}
	
	
	/**
	 * afterTextChanged also fires for the setText calls this class makes itself, so
	 * StopRecognition runs after those writes as well.
	 */
	public void setExternalEditText(EditText etext) 
	{
		external_etext = etext;
		external_etext.addTextChangedListener( new TextWatcher()
		{
			@Override
			public void afterTextChanged(Editable s) {
				if (input_view != null)
					recognition_stopped_by_external_change = input_view.StopRecognition();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}			
		});
		// Resets prefix and suffix so recognition starts with no context from any earlier field.
		setPrefixWord("");
		setSuffixWord("");
	}

	/**
	 * Static, so the native core can be set up before any view exists; it receives the data
	 * folder, the app files directory and two one-element arrays.
	 */
	public static void InitCore(Context context, String dat_folder_path)
	{
		String[] OldDictionariesPathes = new String[1];
		int[] dictionaries_crmIDs = new int[1];
		NativeFunctionsHolder.crInit( dat_folder_path, 
				context.getFilesDir().getAbsolutePath(), 
				OldDictionariesPathes, 
				dictionaries_crmIDs );
	}

	public static void initPenCore(Context context, String dat_folder_path)
	{
		InitCore(context, dat_folder_path);
	}
	
	public void outputBestWord(String best_word)
	{
		// Example: best word "hello" with text_after_cursor " world" sets the field to "hello
		// world" with the cursor at 5. All text before the cursor is replaced, because the prefix
		// sent earlier was that whole text.
		if (!recognition_stopped_by_external_change)
		{
			core_recognized_string = "" + best_word;
			external_etext.setText( best_word + text_after_cursor );
			external_etext.setSelection( best_word.length() );
		}
		else
			recognition_stopped_by_external_change = false;
	}

	/**
	 * Makes the current language the only active charset, adds '-', space and apostrophe as extra
	 * symbols, and marks space as not punctuation. If the native method is not linked, the
	 * UnsatisfiedLinkError is caught and ignored.
	 */
	private void setCharset() {
		char[] char_set = new char[1];
		char_set[0] = main_language_id;
		int multigraph_max_time_ = 1000;
        try {
        	if (input_view != null)
        		multigraph_max_time_ = input_view.multigraph_max_time;
        	char[] not_punct_symbols = new char[1];
        	not_punct_symbols[0] = ' ';
        	additional_symbols_ = new char[] {'-', ' ', '\''};
        	
        	NativeFunctionsHolder.crSetActiveCharSets( char_set,  
          		  additional_symbols_, 
          		  not_punct_symbols, 
          		  multigraph_max_time_ );
        }
        catch (UnsatisfiedLinkError e) 	{}   	
		
	}
	
	/**
	 * The core must be initialised before its character set is applied.
	 */
	public void initPenReader(String dat_folder_path)
	{
		initPenCore(context_, dat_folder_path);
		setCharset();
	}
	
	/**
	 * Does nothing without a listener; otherwise the input view is cleared before the event is
	 * handed on.
	 */
	public void onTap(MotionEvent event)
	{
		if ( penreaderListener == null ) return;		

		clearView();
		penreaderListener.dispatchTouchEvent(event);
	}
	
	/**
	 * Reapplies the charset only when the listener's code maps to a different language; for
	 * example "de" while English is active switches to German and calls setCharset.
	 */
	public void CheckContext()
	{
		if ( penreaderListener == null ) return;		
		String evrivoLang = penreaderListener.getLanguageIsoCode();
		if ( evrivoLang == "" ) return;
		Integer new_language_id = langTocrmLangMap.get(evrivoLang);
		if ((new_language_id != null) &&
			(new_language_id.intValue() != main_language_id) )
		{
			main_language_id = (char)(new_language_id.intValue());
			setCharset();
		}
	}

	public void onNextLanguage() {
	}
	

	/**
	 * True only for Arabic and Hebrew.
	 */
	public boolean isSeparateLanguage()
	{
		return main_language_id == crmLanguage.crmLanguageArabic.get_value() ||
				main_language_id == crmLanguage.crmLanguageHebrew.get_value();
	}
	
	/**
	 * Last text this view wrote to the field or sent as prefix; compared with the field to spot
	 * outside edits.
	 */
	private String core_recognized_string; 
	
	/**
	 * Repeat interval in milliseconds for held-down deletion.
	 */
	private static final int INITIAL_INTERVAL_2 = 1 * 100;
	
	/**
	 * Runs mUpdateTask for repeated deletion and routes message 1111 to onNextLanguage.
	 */
	public Handler PRHandler = new Handler() 
	{
        public void handleMessage(Message msg) 
        {
        	switch (msg.what)
        	{
            case 1111: {
            	onNextLanguage();
            	break;
            }
            default: break;
               
        	}
            super.handleMessage(msg);
        }
	};
	
	/**
	 * Deletes one letter, then schedules itself again 100 ms later; it keeps repeating until the
	 * delete button's touch listener removes it.
	 */
	private Runnable mUpdateTask = new Runnable() 
	{
		public void run() 
		{
			deleteLetter();
			PRHandler.postAtTime(this,
					SystemClock.uptimeMillis() + INITIAL_INTERVAL_2);
		}
	};	

	/**
	 * Resets the input view's state; called on a tap and when the panel is hidden.
	 */
	public void clearView() 
	{
		input_view.closing();
		input_view.clearExtraStrokes();
		input_view.clear_hwr_flags();
	}	
	
	
	/**
	 * An empty field only resets the prefix. When the input view is not in keep-only-best mode, a
	 * backspace is fed to the recogniser. If the cursor is collapsed at the end of the field, the
	 * field still equals the last written text, and a best word exists, the field becomes best
	 * word plus best suffix. Otherwise one character is deleted. The recogniser's word prefixes
	 * are then reported to the listener, followed by informListBegsEnd. In keep-only-best mode one
	 * character is simply deleted.
	 */
	public void deleteLetter() 
	{
		int cursor_start_position = external_etext.getSelectionStart();
		int cursor_end_position = external_etext.getSelectionEnd();
		String old_text = external_etext.getText().toString();
		String best_word = "";
		String best_suffix = "";
		if (old_text.equals(""))
		{			
			setPrefixWord( "");
		}
		else
		if( !input_view.shouldKeepOnlyBestInAccumulation() )
		{
			input_view.AddLastSymbolToWordBegs('\b');						
			char[] best_word_char = input_view.GetBestWord();
			if (best_word_char != null)
				best_word = String.valueOf(best_word_char);
			char[] best_suffix_char = input_view.GetBestSuffix();
			if (best_suffix_char != null)
				best_suffix = String.valueOf(best_suffix_char);
			if ( cursor_start_position == cursor_end_position && 
					core_recognized_string != null && core_recognized_string.equals( old_text ) &&
					cursor_end_position == old_text.length() && best_word.length() != 0)
			{
				core_recognized_string = best_word;
				external_etext.setText( best_word + best_suffix );
				external_etext.setSelection( best_word.length() );
			}
			else
				deleteLastLetter();
			// Room for 100 prefixes; only the first prefixes_cnt entries are read.
			char[][] output_prefixes = new char[100][];
			int prefixes_cnt = input_view.GetWordsPrefixes(output_prefixes);		
			for (int pri = 0; pri < prefixes_cnt; pri++ )
			{
				String prefix = String.valueOf(output_prefixes[pri]);
				penreaderListener.hasWordsStartingWith( prefix, false );		
			}
			penreaderListener.informListBegsEnd();
			return;			
		}
		else
		{
			deleteLastLetter();
			return;
		}		
	}	
	
	/**
	 * Example: "hello" with the cursor collapsed at 5 becomes "hell" with the cursor at 4. With
	 * "hello" and selection 1..3, the selection alone is removed, giving "hlo" with the cursor at
	 * 1.
	 */
	public void deleteLastLetter() 
	{
		int cursor_start_position = external_etext.getSelectionStart();
		int cursor_end_position = external_etext.getSelectionEnd();
		
		String old_text = external_etext.getText().toString();

		// A reversed selection is swapped so start is never greater than end.
		if (cursor_end_position < cursor_start_position) 
		{
			int buf_position = cursor_start_position;
			cursor_start_position = cursor_end_position;
			cursor_end_position = buf_position;
		}

		String new_text = old_text.substring(0, cursor_start_position);
		String new_text_before_cursor = old_text.substring(0, cursor_start_position);
		
		if (new_text.length() > 0 && (cursor_end_position == cursor_start_position) && cursor_start_position > 0) 
		{
			new_text = new_text.substring(0, cursor_start_position-1 ); 
		}			
		else
		{
			new_text = new_text.substring(0, cursor_start_position);
		}			

		int cursor_new_position = new_text.length();			

		new_text += old_text.substring(cursor_end_position, old_text.length());

		external_etext.setText( new_text );
		external_etext.setSelection(cursor_new_position);
		// The prefix is the text before the cursor after the deletion.
		new_text_before_cursor = new_text.substring(0, cursor_new_position);
		setPrefixWord( new_text_before_cursor);
		
		core_recognized_string = new_text_before_cursor;
	}		
	
	public char[] getEditFieldText()				
	{
		// Lower-cased with the default locale.
		String low_case_string = external_etext.getText().toString().toLowerCase();
		return low_case_string.toCharArray();
	}
	
	/**
	 * Each button gets btn_default as background at alpha 180 of 255. Custom images are applied
	 * only for nonzero resource ids, and a nonzero hide resource replaces the stock close icon.
	 */
	private void createButtons(Context context, int left_arrow_resource, int context_change_resource, int space_resource_, int hide_resource_)
	{
		
		Drawable background_drawable_chl = context.getResources().getDrawable(android.R.drawable.btn_default);
		Drawable background_drawable_mcl = context.getResources().getDrawable(android.R.drawable.btn_default);
		Drawable background_drawable_ds = context.getResources().getDrawable(android.R.drawable.btn_default);
		Drawable background_drawable_spb = context.getResources().getDrawable(android.R.drawable.btn_default);	
		Drawable background_drawable_hb = context.getResources().getDrawable(android.R.drawable.btn_default);
		Drawable background_drawable_prb = context.getResources().getDrawable(android.R.drawable.btn_default);
		
		change_input_lang_button = new ImageButton(context);
		move_cursor_left_button = new ImageButton(context);
		delete_symbol_button = new ImageButton(context);
		space_button = new ImageButton(context);
		hide_button = new ImageButton(context);
		preferences_button = new ImageButton(context);	
		
		background_drawable_chl.setAlpha(180);
		background_drawable_mcl.setAlpha(180);
		background_drawable_ds.setAlpha(180);
		background_drawable_spb.setAlpha(180);
		background_drawable_hb.setAlpha(180);
		background_drawable_prb.setAlpha(180);
		change_input_lang_button.setBackgroundDrawable(background_drawable_chl);
		move_cursor_left_button.setBackgroundDrawable(background_drawable_mcl);
		delete_symbol_button.setBackgroundDrawable(background_drawable_ds);
		space_button.setBackgroundDrawable(background_drawable_spb);
		hide_button.setBackgroundDrawable(background_drawable_hb);
		preferences_button.setBackgroundDrawable(background_drawable_prb);
		
		if (context_change_resource != 0)
			change_input_lang_button.setImageResource(context_change_resource);
		if (space_resource_ != 0)
			space_button.setImageResource(space_resource_);
		if ( left_arrow_resource != 0)
			move_cursor_left_button.setImageResource(left_arrow_resource);
		
		Drawable undo_drawable = context.getResources()
				.getDrawable(
							android.R.drawable.ic_menu_revert
						);
		delete_symbol_button.setImageDrawable(undo_drawable);
		
		Drawable hide_drawable = context.getResources()
				.getDrawable(
						android.R.drawable.ic_menu_close_clear_cancel
						);
		hide_button.setImageDrawable(hide_drawable);		
		if ( hide_resource_ != 0 )
			hide_button.setImageResource(hide_resource_);		
		
		Drawable prefs_drawable = context.getResources().getDrawable( 
				android.R.drawable.ic_menu_preferences );
		preferences_button.setImageDrawable(prefs_drawable);
		
		
		hide_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	clearView();
            	// INVISIBLE hides the whole panel but keeps its space in the layout.
            	self_ref.setVisibility(View.INVISIBLE);
            	
            }
        });	
		
		// holding the delete button repeats deletion until it is released
		delete_symbol_button.setOnTouchListener(new View.OnTouchListener() 
		{
            public boolean onTouch(View view, MotionEvent motionevent) 
            {
            	final int action = motionevent.getAction();

                switch (action) 
                {
            		case MotionEvent.ACTION_DOWN: 
            		{
            			// Pending repeats are removed first so a second press never starts a
            			// second loop; releasing the button or a cancelled touch ends the loop.
            			PRHandler.removeCallbacks(mUpdateTask);
            			PRHandler.post(mUpdateTask);
            			break;
            		}            	

            		case MotionEvent.ACTION_UP:
            		case MotionEvent.ACTION_CANCEL:
            		{
            			PRHandler.removeCallbacks(mUpdateTask);
            			break;
            		}            	
                
            		default:
                        break;        	
                }
            	
                // Returning false leaves the event to the button's other handlers.
                return false;
            }
        });

		move_cursor_left_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	int cursor_start_position = external_etext.getSelectionStart();
            	// Moves to one before the selection start, stops at 0, and collapses any
            	// selection.
            	external_etext.setSelection(cursor_start_position>0?cursor_start_position-1:0);
            	
            }
        });
		
		space_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	String input_string = " ";
            	// The space goes through the same path as recognised characters.
            	handleCharacters(input_string);
            	
            }
        });
		
		change_input_lang_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });		
		
		preferences_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	penreaderListener.callPenReaderSettings();           	
            }
        });			
		
	}

	/**
	 * Both orientations use the same parameters; weight 1 gives each button an equal share.
	 * Landscape adds the hide button first, so it heads the column.
	 */
	private LinearLayout createButtonsLayout(boolean is_portrait, Context context) {
		LinearLayout buttons_layout = new LinearLayout(context);
		
		if (is_portrait) 
			buttons_layout.setOrientation(LinearLayout.HORIZONTAL);
		else 
			buttons_layout.setOrientation(LinearLayout.VERTICAL);	
		
		android.widget.LinearLayout.LayoutParams button_params;
		if (is_portrait) 
		{
			button_params = new android.widget.LinearLayout.LayoutParams(
					android.widget.LinearLayout.LayoutParams.FILL_PARENT,
					android.widget.LinearLayout.LayoutParams.FILL_PARENT);
		} 
		else 
		{
			button_params = new android.widget.LinearLayout.LayoutParams(
					android.widget.LinearLayout.LayoutParams.FILL_PARENT,
					android.widget.LinearLayout.LayoutParams.FILL_PARENT);
		}	
		
		button_params.weight = 1.0f;		
		if (! is_portrait )
			buttons_layout.addView(hide_button, button_params);
		buttons_layout.addView(space_button, button_params);
		buttons_layout.addView(delete_symbol_button, button_params);
		return buttons_layout;
	}
	
	
	
	
	/**
	 * The selection is replaced by the processed input. Example: "helo" with the cursor at 3 and
	 * input "l" gives "hello" with the cursor at 4. Because remain "o" is not empty, the "l" is
	 * not fed to the recogniser and the whole text "hello" becomes the prefix.
	 */
	public void handleCharacters(String string_) 
	{
		
		int cursor_start_position = external_etext.getSelectionStart();
		int cursor_end_position = external_etext.getSelectionEnd();
		
		if (cursor_end_position < cursor_start_position) 
		{
			int buf_position = cursor_start_position;
			cursor_start_position = cursor_end_position;
			cursor_end_position = buf_position;
		}
		
		String old_text = external_etext.getText().toString();
		String new_text = old_text.substring(0, cursor_start_position);
		String remain = old_text.substring(cursor_end_position, old_text.length());
		
		for (int i = 0; i < string_.length(); i++) 
		{
			char ch = string_.charAt(i);
			if (ch == '\b') 
			{ // backspace
				// The new text starts at cursor_start_position chars, so the second condition
				// holds only after at least two characters of this call were added. With a
				// selection and a lone backspace nothing more is removed, because the selected
				// text is already dropped.
				if ((new_text.length() > 0)
						&& (cursor_end_position == cursor_start_position)
						||
						( new_text.length() > cursor_start_position + 1 ) 
				)
					new_text = new_text.substring(0, new_text.length() - 1);
			}			
			else if (ch == '\t') 
			{
				// A tab is inserted without being fed to the recogniser.
				new_text += "\t";
			}
			else
			{
				// Characters reach the recogniser's word starts only when typing at the end of the
				// text.
				if (remain.length() == 0) input_view.AddLastSymbolToWordBegs(ch);
				new_text += ch;
			}
		}
				
		int cursor_new_position = new_text.length();			

		if (remain.length() > 0) 
		{
			new_text += remain;
			setPrefixWord(new_text);
		}
		core_recognized_string = new_text;	
		external_etext.setText( new_text );
		external_etext.setSelection(cursor_new_position);
	}	
	
	/**
	 * Assigned in createButtons; null until the constructor has called it.
	 */
	ImageButton delete_symbol_button, space_button, change_input_lang_button,
	move_cursor_left_button, hide_button, preferences_button;  
		
}
