/*
 * Lets the user fetch the dictionary base, sound and morphology files by stepping through four
 * panels: mode selection (download or copy), status (copy confirmation), size (module checkboxes
 * and phone or sdcard storage) and progress. state records the visible step so BACK walks back one
 * step. The static instance, streamingBase and handler plus the static helper methods let separate
 * listener classes drive the live activity. StreamingBase sizes come as three-slot arrays: slot 0
 * is summed into totalBytes, while slots 1 and 2 belong to the two storages and feed neededBytes.
 * finishWithResult with result 3 records the loaded modules in ClientState.
 */
package com.evrivo.langenscheidt.base_527b.german_english;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evrivo.core.ClientState;
import com.evrivo.core.StartThread;
import com.evrivo.core.StreamingBase;
import com.evrivo.core.Utils;

import java.io.File;
import java.util.ArrayList;

/**
 * Activity for loading the dictionary from Internet.
 */
public class LoadBase extends ThemeActivity {

    /** Initial state. */
    private static final int STATE_COMPLETED = 1;
    /** Status panel is shown. */
    static final int STATE_NEEDCONFIRM = 2;
    /** Storage status message is shown. */
    private static final int STATE_CANCELED = 3;
    /** Returns to the storage status message. */
    static final int STATE_CONFIRMDIALOG = 4;
    /** Size selection panel is shown. */
    private static final int STATE_SELECTDIALOG = 5;
    /** Download busy. */
    private static final int STATE_DOWNLOADING = 6;

	/** Network connection dialog. */
	static final int DLG_CONNECTION = 0;
	/** Error message dialog. */
	static final int DLG_ERROR = 2;
	/** External storage not available dialog. */
	private static final int DLG_NO_EXT_STORAGE = 3;
	/** Dialog listing the file paths. */
	static final int DLG_ERROR_CUSTOM = 4;

	/** Streaming base used for downloading. */
	static StreamingBase streamingBase;

	/** Current activity instance. */
	static LoadBase instance;

	/** Shared handler. */
	public static Handler handler = new LoadHandler();

	/**
	 * The four buttons are wired in onCreate to listener classes that each receive this activity.
	 */
	private Button firstButton; 

	Button secondButton;
	
	Button nextButton;

	private Button thirdButton;
	
	private Button fourthButton;

	/**
	 * Disabled by selectOption when nothing is left to fetch and by updateOptionStates when no
	 * storage has room; updateOptionStates is the only place that enables it again.
	 */
	Button downloadButton;
	
	/**
	 * firstRadio is the phone storage (load_phone_radio) and secondRadio the sdcard storage
	 * (load_sdcard_radio); both also sit in sourceGroup.
	 */
	private RadioButton firstRadio;
	
	private RadioButton secondRadio;

	/**
	 * Only one of the four panels is meant to be visible at a time; onCreate leaves just the
	 * selection panel showing.
	 */
	LinearLayout sizePanel;
	
	LinearLayout selectionPanel;

	LinearLayout statusPanel;

	LinearLayout progressPanel;

	ProgressBar progressBar;

	private TextView infoText;
	
	TextView progressText;

	private TextView sizeText;

	TextView statusText;
	
	/**
	 * Read by onModeChosen to choose between download and copy.
	 */
	RadioGroup modeGroup;

	private CheckBox secondOptionCheck;

	private CheckBox baseOptionCheck;

	private CheckBox thirdOptionCheck;

	RadioGroup sourceGroup;

	/** Header text of the selection panel. */
	private String headerText;

	/** Description of the base files to load. */
	private String firstListText;

	/** Description of the second module files to load. */
	private String secondListText;

	/** Description of the third module files to load. */
	private String thirdListText;

	/** Application name to display. */
	private String appName;

	/** Message listing the file paths. */
	private String dialogMessage;
	
	/** Whether the second module is selected. */
	boolean secondSelected = false;

	/** Whether the third module is selected. */
	boolean thirdSelected = false;

	/** Set while the options are being prepared. */
	boolean initializing;

	/**
	 * Selected storage target.
	 */
	int downloadMode;

	/** File names of the base and the modules. */
	String[] firstFiles = new String[2];
	/**
	 * Two names each for the sound and morphology modules, filled in onCreate from string
	 * resources.
	 */
	private String[] secondFiles = new String[2];
	private String[] thirdFiles = new String[2];

	/** All file names to load. */
	String[] allFiles = new String[6];

	/** Sizes of files for each module. */
	private int[] firstSizes = new int[2];
	/**
	 * Parsed from the load_size3 to load_size6 string resources and passed to getDownloadedSizes.
	 */
	private int[] secondSizes = new int[2];
	private int[] thirdSizes = new int[2];

	/** Indexes of files excluded from loading. */
	ArrayList selectedItems = new ArrayList();

	/** Storage space of the first storage. */
	private long[] firstSizeTypes;

	/** Storage space of the second storage. */
	private long[] secondSizeTypes;

	/** Labels of the files. */
	String[] labels = new String[6];

	/** Selected storage index. */
	int selectedIndex;

	/** Application state for BACK button. */
	int state = STATE_COMPLETED;

	/** Downloaded data sizes. */
	private long[] firstBytes = new long[3];
	/** Downloaded data sizes. */
	long[] secondBytes = new long[3];
	/** Downloaded data sizes. */
	long[] thirdBytes = new long[3];

	/** Entire total download space. */
	long totalBytes = 0;

	/** Needed space. */
	long neededBytes = 0;

	/** Text for confirmation message. */
	String confirmMessage;

	/** Error message. */
	String errorMessage;

	/** Dialog view. */
	private View dialogView;

	/** Dialog message box. */
	private TextView dialogText;

	/** System service. */
	private LayoutInflater inflater;

	/** Current dialog. */
	private AlertDialog currentDialog;

	/** Connection manager for checking network state. */
	private ConnectivityManager connectivityManager;

	/** Current active network. */
	private NetworkInfo activeNetwork;
	
	/**
	 * Display simple message dialog.
	 * 
	 * @param text Text to display.
	 * @return Dialog object.
	 */
	private Dialog createMessageDialog(String text) {
		// The inflated view, text and dialog are kept in shared fields, so each call replaces the
		// previous ones; inflater is only set in onCreateDialog, which is the only caller.
		dialogView = inflater.inflate(R.layout.dlg_info, null);
		dialogText = (TextView) dialogView.findViewById(R.id.dlg_info_topic);
		dialogText.setText(text);
		currentDialog = new AlertDialog.Builder(this).setIcon(
				android.R.drawable.ic_dialog_alert).setTitle(
				R.string.msg_title_warning).setView(dialogView).setPositiveButton(
				R.string.msg_button_ok, new MessageDialogOkListener(this)).create();
		return currentDialog;
	}
	
	/**
	 * Format file size for output.
	 * 
	 * @param len Length of file.
	 * @return Formatted file size.
	 */
	public static String formatSize(double len) {
		// Units are binary and the value is cut, not rounded, to one decimal: 1572864 gives 1.5
		// Mb, 2047 gives 1.9 Kb, and 500 falls through to "500.0 b" because a double is
		// concatenated.
		String sz;
		double ln;
		if (Math.floor(len / (1024 * 1024)) > 0) {
			sz = " Mb";
			ln = len / 1024 / 1024;
		} else if (Math.floor(len / 1024) > 0) {
			sz = " Kb";
			ln = len / 1024;
		} else {
			return len + " b";
		}
		return Double.toString(Math.floor(ln * 10) / 10) + sz;
	}

	/** Selects the storage with the given index. */
	static void onStorageSelected(LoadBase base, int index) {
		base.selectOption(index);
	}

	/**
	 * Select the storage and update the size text.
	 * 
	 * @param v Storage index.
	 */
	private void selectOption(int v) {
		// Sums the per-storage slot of each module that will be loaded; for example storage 2 with
		// sound selected and no base installed gives firstBytes[2] + secondBytes[2].
		selectedIndex = v;
		neededBytes = 0;
		if (!ClientState.isWordBase()) {
			neededBytes += firstBytes[selectedIndex];
		}
		if (secondSelected) {
			neededBytes += secondBytes[v];
		}
		if (thirdSelected) {
			neededBytes += thirdBytes[v];
		}
		// When the storage already holds everything, nothing is left to fetch and the download
		// button is turned off.
		if (totalBytes == neededBytes) {
			downloadButton.setEnabled(false);
		}
		sizeText.setText("\n"
				+ getString(R.string.load_sizes, formatSize(totalBytes),
						formatSize(neededBytes)) +
				getString(R.string.load_infofooter));
	}

	/**
	 * Check directory for storing external files.
	 * 
	 * @return True if the directory exists or was created, false otherwise.
	 */
	final boolean ensureStorageDir() {
		boolean result = true;
		// Only mounted external storage counts; shared storage and every other state return false,
		// and an existing directory returns true without mkdirs.
		String status = Environment.getExternalStorageState();

		if (status.equals(Environment.MEDIA_MOUNTED)) {
			File dir = new File(StartThread.getStoragePath(getApplicationContext(), 1));

			if (!dir.exists()) {
				result = dir.mkdirs();
			}
		} else if (status.equals(Environment.MEDIA_SHARED)) {
			result = false;
		} else {
			result = false;
		}

		return result;
	}
	
	/**
	 * Show selection panel.
	 */
	final void showSelectionPanel() {
		statusPanel.setVisibility(View.GONE);
		selectionPanel.setVisibility(View.VISIBLE);
	}

	/**
	 * Start fetching actual sizes for all available modules.
	 */
	final void startDownload() {
		// Despite the name this only asks StreamingBase for sizes and then shows the size panel;
		// the actual transfer starts in startLoading.
		firstRadio.setEnabled(true);
		secondRadio.setEnabled(true);

		streamingBase = new StreamingBase(this, progressText, progressBar, nextButton);

		// Modules already installed are skipped, so their byte arrays keep their earlier contents
		// (zeros unless set before).
		if (!ClientState.isWordBase()) {
			firstBytes = streamingBase.getDownloadedSizes(firstFiles, firstSizes, true);
		}

		if (!ClientState.isSoundBase()) {
			secondBytes = streamingBase.getDownloadedSizes(secondFiles, secondSizes, false);
		}
		
		if (!ClientState.isMorphBase()) {
			thirdBytes = streamingBase.getDownloadedSizes(thirdFiles, thirdSizes, false);
		}

		prepareSelection();
	}

	/**
	 * Update state of option buttons.
	 */
	final void updateOptionStates() {
		downloadButton.setEnabled(true);

		// Index 1 is the phone storage and index 2 the sdcard, matching slots 1 and 2 of the byte
		// arrays.
		for (int i = 1; i < 3; i++) {
			// neededBytes is overwritten here with the sum for storage i whatever is selected;
			// selectOption computes the real value afterwards.
			neededBytes = firstBytes[i] + secondBytes[i] + thirdBytes[i];
			if(i==1){
				// The phone option stays usable only if free space covers totalBytes minus what
				// storage 1 already holds and the storage directory can be ensured; e.g. total 100
				// Mb with 30 Mb present needs 70 Mb.
				if(firstSizeTypes[0] < (totalBytes - neededBytes) || !ensureStorageDir()){
					if(firstRadio.isChecked()){
						Utils.showToastText(this, getString(R.string.toast_error_size_free));
					}
					firstRadio.setChecked(false);
					firstRadio.setEnabled(false);
				}else{
					firstRadio.setEnabled(true);
				}
			}
			// If the sdcard has no room, selection falls back to the phone, or the download is
			// disabled when the phone is also unusable.
			if(i==2){
				if(secondSizeTypes[0] < (totalBytes - neededBytes)){
					if(secondRadio.isChecked()){
						Utils.showToastText(this, getString(R.string.toast_error_size_free));
					}
					secondRadio.setChecked(false);
					secondRadio.setEnabled(false);
					if(!firstRadio.isEnabled()){
						downloadButton.setEnabled(false);
					}else{
						firstRadio.setChecked(true);
					}
				}else{
					secondRadio.setEnabled(true);
					// When both storages fit, checking secondRadio and then firstRadio leaves the
					// phone option checked, since the two radios share a group.
					if(firstRadio.isEnabled()){
						if(!secondRadio.isChecked()){
							secondRadio.setChecked(true);
							firstRadio.setChecked(true);
						}
					}else{
						secondRadio.setChecked(true);
					}
				}
			}
		}
	}

	/**
	 * Show selection controller.
	 */
	final void prepareSelection() {
		// Slots 0 and 1 of each result appear in the radio labels; slot 0 is the value
		// updateOptionStates compares against the remaining bytes.
		firstSizeTypes = StreamingBase.getStorageSpace(1);
		secondSizeTypes = StreamingBase.getStorageSpace(2);

		// Prepare all options
		initializing = true;
		// Selections and totals are reset because this runs again on each return from the progress
		// panel.
		secondSelected = false;
		thirdSelected = false;
		totalBytes = 0;

		// Enabled modules that are not installed yet are preselected and their full size is added;
		// base 50 Mb plus sound 20 Mb gives totalBytes 70 Mb.
		if(ClientState.isSoundEnabled() && !ClientState.isSoundBase()){
			secondOptionCheck.setChecked(true);
			secondSelected = true;
			totalBytes += secondBytes[0];
			secondOptionCheck.setText(getString(R.string.load_option2, " ("
					+ formatSize(secondBytes[0]) + ")"));
		}
		if(ClientState.isMorphologyEnabled() && !ClientState.isMorphBase()){
			thirdOptionCheck.setChecked(true);
			thirdSelected = true;
			totalBytes += thirdBytes[0];
			thirdOptionCheck.setText(getString(R.string.load_option3, " ("
					+ formatSize(thirdBytes[0]) + ")"));
		}
		if (!ClientState.isWordBase()) {
			totalBytes += firstBytes[0];
			baseOptionCheck.setText(getString(R.string.load_option1, " ("
					+ formatSize(firstBytes[0]) + ")"));
		}
		
		firstRadio.setText(getString(R.string.load_option_phone,
				formatSize(firstSizeTypes[0]), formatSize(firstSizeTypes[1])));
		secondRadio.setText(getString(R.string.load_option_sdcard,
				formatSize(secondSizeTypes[0]), formatSize(secondSizeTypes[1])));
				
		// Phone is checked first, updateOptionStates may move or clear the check depending on free
		// space, and selectOption(1) then fills the size text for the phone storage.
		firstRadio.setChecked(true);
		updateOptionStates();
		selectOption(1);
		firstRadio.requestFocus();
		selectionPanel.setVisibility(View.GONE);
		sizePanel.setVisibility(View.VISIBLE);
		// initializing drops only after every programmatic check change above has been made.
		state = STATE_SELECTDIALOG;
		initializing = false;
	}

	/**
	 * Update footer message text.
	 */
	final void updateStatusText() {
		String status = Environment.getExternalStorageState();
		// Storage shared over USB gets its own message; the state switch lets BACK restore the
		// confirmation text.
		if (Environment.MEDIA_SHARED.equals(status)) {
			statusText.setText(getString(R.string.load_sharedstorage, appName));
		} else {
			statusText.setText(getString(R.string.load_startloading, appName));
		}
		state = STATE_CANCELED;
	}

	/** Handles the chosen loading mode. */
	static void onModeChosen(LoadBase base) {
		// Download computes sizes and opens the size panel; copy first needs the storage
		// directory, otherwise the no-storage dialog is shown and the panel stays.
		switch (base.modeGroup.getCheckedRadioButtonId()) {
		case R.id.load_mode_download:
			base.startDownload();
			break;
		case R.id.load_mode_copy:
			if (!base.ensureStorageDir()) {
				base.showDialog(DLG_NO_EXT_STORAGE);
				break;
			}
			// Copy always targets storage 1 and shows the confirmation built in onCreate.
			base.downloadMode = 1;
			base.secondButton.requestFocus();
			base.selectionPanel.setVisibility(View.GONE);
			base.statusPanel.setVisibility(View.VISIBLE);
			base.statusText.setText(base.confirmMessage);
			base.state = STATE_NEEDCONFIRM;
			break;
		default:
			break;
		}
	}

	/** Hides and shows the status panel again. */
	static void resetStatusPanel(LoadBase base) {
		base.statusPanel.setVisibility(View.GONE);
		base.statusPanel.setVisibility(View.VISIBLE);
	}

	/** Checks the base files in the storage directory. */
	static boolean hasBaseFiles(LoadBase base) {
		// Checks both base file names under the storage 1 path.
		return StartThread.allFilesPresent(base.firstFiles, StartThread.getStoragePath(base, 1), true);
	}

	/** Stores the chosen storage and asks about the network connection. */
	static void onSourceChosen(LoadBase base) {
		switch (base.sourceGroup.getCheckedRadioButtonId()) {
		// RadioGroup reports -1 when no radio is checked, so nothing happens; an unknown id keeps
		// the previous downloadMode but still opens the connection dialog.
		case -1:
			return;
		case R.id.load_phone_radio:
			base.downloadMode = 1;
			break;
		case R.id.load_sdcard_radio:
			base.downloadMode = 2;
			break;
		default:
			break;
		}
		base.showDialog(DLG_CONNECTION);
	}

	/** Shows the progress panel and starts loading the selected files. */
	static void startLoading(LoadBase base) {
		base.nextButton.requestFocus();
		base.sizePanel.setVisibility(View.GONE);
		base.progressPanel.setVisibility(View.VISIBLE);
		base.state = STATE_DOWNLOADING;
		// selectedItems holds indexes into allFiles and labels that StreamingBase skips: 0 and 1
		// for the base, 2 and 3 for sound, 4 and 5 for morphology.
		if (ClientState.isWordBase()) {
			base.selectedItems.add(Integer.valueOf(0));
			base.selectedItems.add(Integer.valueOf(1));
		}
		if (ClientState.isSoundBase() || !base.secondSelected) {
			base.selectedItems.add(Integer.valueOf(2));
			base.selectedItems.add(Integer.valueOf(3));
		}
		if (ClientState.isMorphBase() || !base.thirdSelected) {
			base.selectedItems.add(Integer.valueOf(4));
			base.selectedItems.add(Integer.valueOf(5));
		}
		int total = (int) base.totalBytes;
		int needed = (int) base.neededBytes;
		base.progressText.setText(base.getString(R.string.load_total) + " " + formatSize((double) total) + " "
				+ base.getString(R.string.load_loaded) + " " + formatSize((double) needed));
		// Secondary progress is the share already present as a percentage; needed 30 of total 120
		// gives 25.
		base.progressBar.setSecondaryProgress((int) ((float) needed / total * 100.0F));
		streamingBase.load(base.downloadMode, base.totalBytes, base.neededBytes, base.allFiles, base.labels,
				base.selectedItems);
	}

	/** Returns from the progress panel to the selection panel. */
	static void returnToSelection(LoadBase base) {
		base.progressPanel.setVisibility(View.GONE);
		base.selectionPanel.setVisibility(View.VISIBLE);
		// startDownload recalculates sizes and, through prepareSelection, swaps the selection
		// panel for the size panel again.
		base.startDownload();
	}

	/**
	 * Store the loading result and finish the activity.
	 * 
	 * @param result Result code.
	 */
	public final void finishWithResult(int result) {
		Intent intent = new Intent();
		// Only result 3 stores anything: each selected module records its storage and installed
		// flag, and the base does so only if it was not installed already.
		if (result == 3) {
			if (secondSelected) {
				ClientState.setStorageSound(downloadMode);
				ClientState.setSoundBase(secondSelected);
			}
			if (thirdSelected) {
				ClientState.setStorageMorph(downloadMode);
				ClientState.setMorphBase(thirdSelected);
			}
			if (!ClientState.isWordBase()) {
				ClientState.setStorageBase(downloadMode);
				ClientState.setWordBase(true);
			}
		}
		setResult(result, intent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.load_base);
		// Registers this activity for the static helpers and the handler; onDestroy clears it.
		instance = this;
		appName = getString(R.string.evrivo_brand_name);
		setTitle(R.string.load_title);
		selectionPanel = (LinearLayout) findViewById(R.id.load_selection_panel);
		sizePanel = (LinearLayout) findViewById(R.id.load_size_panel);
		progressPanel = (LinearLayout) findViewById(R.id.load_progress_panel);
		statusPanel = (LinearLayout) findViewById(R.id.load_status_panel);
		firstButton = (Button) findViewById(R.id.load_first_button);
		secondButton = (Button) findViewById(R.id.load_second_button);
		thirdButton = (Button) findViewById(R.id.load_third_button);
		fourthButton = (Button) findViewById(R.id.load_fourth_button);
		downloadButton = (Button) findViewById(R.id.load_download_button);
		infoText = (TextView) findViewById(R.id.load_info_text);
		statusText = (TextView) findViewById(R.id.load_status_text);
		sizeText = (TextView) findViewById(R.id.load_size_text);
		firstRadio = (RadioButton) findViewById(R.id.load_phone_radio);
		secondRadio = (RadioButton) findViewById(R.id.load_sdcard_radio);
		secondRadio.setOnCheckedChangeListener(new SecondRadioListener(this));
		firstRadio.setOnCheckedChangeListener(new FirstRadioListener(this));
		// Sizes come from string resources; a non-numeric value throws NumberFormatException here.
		firstSizes[0] = Integer.parseInt(getString(R.string.load_size1));
		firstSizes[1] = Integer.parseInt(getString(R.string.load_size2));
		secondSizes[0] = Integer.parseInt(getString(R.string.load_size3));
		secondSizes[1] = Integer.parseInt(getString(R.string.load_size4));
		thirdSizes[0] = Integer.parseInt(getString(R.string.load_size5));
		thirdSizes[1] = Integer.parseInt(getString(R.string.load_size6));
		progressBar = (ProgressBar) findViewById(R.id.load_progress_bar);
		progressText = (TextView) findViewById(R.id.load_progress_text);
		nextButton = (Button) findViewById(R.id.load_next_button);
		modeGroup = (RadioGroup) findViewById(R.id.load_mode_group);
		sourceGroup = (RadioGroup) findViewById(R.id.load_source_group);
		secondOptionCheck = (CheckBox) findViewById(R.id.load_second_check);
		baseOptionCheck = (CheckBox) findViewById(R.id.load_base_check);
		thirdOptionCheck = (CheckBox) findViewById(R.id.load_third_check);
		connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Every panel but the selection panel starts hidden.
		sizePanel.setVisibility(View.GONE);
		progressPanel.setVisibility(View.GONE);
		statusPanel.setVisibility(View.GONE);

		labels[0] = getString(R.string.load_label1);
		labels[1] = getString(R.string.load_label2);
		firstFiles[0] = getString(R.string.primary_dict);
		firstFiles[1] = getString(R.string.linked_dict);
		// Paths of all files to load, shown in the path dialog
		String paths = "";
		thirdListText = "";
		secondListText = "";
		firstListText = "";
		// This array is reused for each module, refilled before the sound and morphology blocks.
		int[] sizes = {Integer.parseInt(getString(R.string.load_size1)), Integer.parseInt(getString(R.string.load_size2))};
		if (!ClientState.isWordBase()) {
			for (int i = 0; i < 2; i++) {
				// Empty file names are left out of both the size listing and the path listing.
				if (firstFiles[i].compareTo("") != 0) {
					firstListText = firstListText + labels[i] + " (" + formatSize((double) sizes[i]) + ")\n\n";
					// paths collects the file listing shown by the DLG_ERROR_CUSTOM dialog; base
					// files use .sdc and module files .prc.
					paths = paths + "\n/sdcard/" + appName + "/" + firstFiles[i] + ".sdc";
				}
			}
			// A missing base adds the extra header text in front of the usual one.
			headerText = getString(R.string.load_header_missing) + getString(R.string.load_header);
		} else {
			headerText = getString(R.string.load_header);
		}
		infoText.setText(headerText);

		labels[2] = getString(R.string.load_label3);
		labels[3] = getString(R.string.load_label4);
		secondFiles[0] = getString(R.string.sound_name);
		secondFiles[1] = getString(R.string.linked_sound_name);
		sizes[0] = Integer.parseInt(getString(R.string.load_size3));
		sizes[1] = Integer.parseInt(getString(R.string.load_size4));
		if (ClientState.isSoundEnabled() && !ClientState.isSoundBase()) {
			for (int i = 0; i < 2; i++) {
				if (secondFiles[i].compareTo("") != 0) {
					secondListText = secondListText + labels[i + 2] + " (" + formatSize((double) sizes[i]) + ")\n\n";
					paths = paths + "\n/sdcard/" + appName + "/" + secondFiles[i] + ".prc";
				}
			}
		}

		labels[4] = getString(R.string.load_label5);
		labels[5] = getString(R.string.load_label6);
		thirdFiles[0] = getString(R.string.morph_name);
		thirdFiles[1] = getString(R.string.linked_morph_name);
		sizes[0] = Integer.parseInt(getString(R.string.load_size5));
		sizes[1] = Integer.parseInt(getString(R.string.load_size6));
		if (ClientState.isMorphologyEnabled() && !ClientState.isMorphBase()) {
			for (int i = 0; i < 2; i++) {
				if (thirdFiles[i].compareTo("") != 0) {
					thirdListText = thirdListText + labels[i + 4] + " (" + formatSize((double) sizes[i]) + ")\n\n";
					paths = paths + "\n/sdcard/" + appName + "/" + thirdFiles[i] + ".prc";
				}
			}
		}

		// Confirmation text for copy mode lists each module that still has files to place.
		confirmMessage = getString(R.string.load_confirm);
		if (firstListText.compareTo("") != 0) {
			confirmMessage = confirmMessage + getString(R.string.load_option1, "\n" + firstListText);
		}
		if (secondListText.compareTo("") != 0) {
			confirmMessage = confirmMessage + getString(R.string.load_option2, "\n" + secondListText);
		}
		if (thirdListText.compareTo("") != 0) {
			confirmMessage = confirmMessage + getString(R.string.load_option3, "\n" + thirdListText);
		}

		// The order here must match labels and the indexes startLoading puts into selectedItems.
		allFiles[0] = firstFiles[0];
		allFiles[1] = firstFiles[1];
		allFiles[2] = secondFiles[0];
		allFiles[3] = secondFiles[1];
		allFiles[4] = thirdFiles[0];
		allFiles[5] = thirdFiles[1];
		dialogMessage = getString(R.string.load_files_missing, paths);

		// Checkboxes for installed or disabled modules are hidden, and only the visible ones get
		// listeners.
		if (ClientState.isWordBase()) {
			baseOptionCheck.setVisibility(View.GONE);
		}
		if (ClientState.isSoundEnabled() && !ClientState.isSoundBase()) {
			secondOptionCheck.setOnCheckedChangeListener(new SecondOptionCheckListener(this));
		} else {
			secondOptionCheck.setVisibility(View.GONE);
		}
		if (ClientState.isMorphologyEnabled() && !ClientState.isMorphBase()) {
			thirdOptionCheck.setOnCheckedChangeListener(new ThirdOptionCheckListener(this));
		} else {
			thirdOptionCheck.setVisibility(View.GONE);
		}
		firstButton.setOnClickListener(new FirstButtonListener(this));
		secondButton.setOnClickListener(new SecondButtonListener(this));
		thirdButton.setOnClickListener(new ThirdButtonListener(this));
		fourthButton.setOnClickListener(new FourthButtonListener(this));
		downloadButton.setOnClickListener(new DownloadButtonListener(this));
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;

		// Assigned here so createMessageDialog can inflate its view.
		inflater = LayoutInflater.from(this);

		switch (id) {

		case DLG_CONNECTION:
			dialogView = inflater.inflate(R.layout.dlg_info, null);
			dialogText = (TextView) dialogView.findViewById(R.id.dlg_info_topic);

			// Without an active network only a warning is shown, with no way to continue from it.
			activeNetwork = connectivityManager.getActiveNetworkInfo();

			if (activeNetwork == null) {
				// no connection
				dialog = createMessageDialog(getString(R.string.msg_no_network));
			} else {
				// we have connection, check it's type to notify about limits
				String message = "";
				// The network type only chooses the warning text placed before the size summary.
				switch (activeNetwork.getType()) {
				case ConnectivityManager.TYPE_MOBILE:
				case ConnectivityManager.TYPE_MOBILE_MMS:
				case ConnectivityManager.TYPE_MOBILE_SUPL:
				case ConnectivityManager.TYPE_MOBILE_DUN:
				case ConnectivityManager.TYPE_MOBILE_HIPRI:
					message = getString(R.string.load_mobile_warning);
					break;
				case ConnectivityManager.TYPE_WIFI:
					message = getString(R.string.msg_network_warning,
							getString(R.string.wifi));
					break;
				case ConnectivityManager.TYPE_WIMAX:
					message = getString(R.string.msg_network_warning,
							getString(R.string.wimax));
					break;
				case 15:
					message = getString(R.string.msg_network_warning,
							getString(R.string.load_net_other));
					break;
				default:
					break;
				}
				// Android keeps managed dialogs per id, so this text is built when the dialog is
				// first created.
				dialogText.setText(message + getString(R.string.load_sizes, formatSize(totalBytes), formatSize(neededBytes)));

				// OK and Cancel are handled by listener classes that get this activity.
				currentDialog = new AlertDialog.Builder(this).setIcon(
						android.R.drawable.ic_dialog_info).setTitle(
						R.string.msg_title_network).setView(dialogView).setPositiveButton(
						R.string.msg_button_ok, new ConnectionOkListener(this)).setNegativeButton(
						R.string.msg_button_cancel, new ConnectionCancelListener(this)).create();
				dialog = currentDialog;
			}
			break;

		case DLG_NO_EXT_STORAGE:
			dialogView = inflater.inflate(R.layout.dlg_info, null);
			dialogText = (TextView) dialogView.findViewById(R.id.dlg_info_topic);
			dialogText.setText(R.string.load_no_storage);

			currentDialog = new AlertDialog.Builder(this).setIcon(
					android.R.drawable.ic_dialog_alert).setTitle(
					R.string.msg_title_warning).setView(dialogView).setPositiveButton(
					R.string.msg_button_ok, new StorageDialogOkListener(this)).create();
			dialog = currentDialog;

			break;

		case DLG_ERROR:
			dialog = createMessageDialog(errorMessage);
			break;

		case DLG_ERROR_CUSTOM:
			dialogView = inflater.inflate(R.layout.dlg_info, null);
			dialogText = (TextView) dialogView.findViewById(R.id.dlg_info_topic);
			dialogText.setText(dialogMessage);

			currentDialog = new AlertDialog.Builder(this).setTitle(
					R.string.msg_title_warning).setView(dialogView).setPositiveButton(
					R.string.msg_button_ok, new FilesDialogOkListener(this)).create();
			dialog = currentDialog;

			break;

		default:
			break;
		}
		return dialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;

		// BACK is always consumed and moves one step back through the panel states; other keys go
		// to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			switch (state) {
			case STATE_COMPLETED:
				// Result 2 leaves without recording anything, since finishWithResult stores state
				// only for 3.
				finishWithResult(2);
				break;

			case STATE_NEEDCONFIRM:				
				showSelectionPanel();
				state = STATE_COMPLETED;
				break;

			case STATE_CANCELED:
				statusText.setText(confirmMessage);
				state = STATE_NEEDCONFIRM;
				break;

			case STATE_CONFIRMDIALOG:
				updateStatusText();
				break;
				
			case STATE_SELECTDIALOG:
				sizePanel.setVisibility(View.GONE);
				selectionPanel.setVisibility(View.VISIBLE);
				state = STATE_COMPLETED;
				break;

			case STATE_DOWNLOADING:
				if (streamingBase != null) {
					// Cancels the running load; the progress panel itself stays visible.
					streamingBase.cancel();
				}
				state = STATE_COMPLETED;
				break;

			default:
				break;
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Any running load is cancelled once the activity leaves the screen.
		if (streamingBase != null)
			streamingBase.cancel();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the statics only if this is still the registered instance, so a newer LoadBase
		// keeps its own.
		if (instance == this) {
			instance = null;
			streamingBase = null;
		}
	}

}
