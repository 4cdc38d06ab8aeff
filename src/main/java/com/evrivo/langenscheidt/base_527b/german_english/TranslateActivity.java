package com.evrivo.langenscheidt.base_527b.german_english;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ViewSwitcher;

import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;
import com.evrivo.translation.TranslateImpl;
import com.evrivo.widget.SwitcherLayout;

/**
 * The translation screen. It asks the launcher for the entry in the extras ("item", with "label";
 * "additional" when opened from another screen's entry), shows each finished page in the WebView
 * of the current SwitcherLayout, moves through the history with its two buttons and to the
 * neighbouring entry of the list with a horizontal swipe.
 */
public class TranslateActivity extends TranslateProgressActivity implements View.OnClickListener {

	/** Page events of TranslateImpl and its WebViewClient. */
	public interface OnPageStatus {
		void onNavigate();

		void onPageStarted();

		void onPageFinished();

		void onWordSelected(WordItem item);
	}

	public enum TranslateDirection {
		NEXT, PREVIOUS;

		public static TranslateDirection fromFlag(boolean next) {
			return next ? NEXT : PREVIOUS;
		}
	}

	ViewSwitcher switcher;
	SwitcherLayout pageHolder;
	private TranslateImpl translateImpl;
	private ImageButton back;
	private ImageButton forward;
	private GestureDetector gestures;
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!launcher.hasDictionary()) {
			finish();
			return;
		}
		setContentView(R.layout.translate);
		translateImpl = new TranslateImpl(this, launcher);
		translateImpl.setPageStatusListener(new TranslatePageStatusListener(this));
		switcher = (ViewSwitcher) findViewById(R.id.translate_switcher);
		for (int i = 0; i < switcher.getChildCount(); i++) {
			SwitcherLayout page = (SwitcherLayout) switcher.getChildAt(i);
			page.setFillingListener(new SwitcherFillingListener(this));
			translateImpl.setupWebView((WebView) page.getView());
		}
		pageHolder = (SwitcherLayout) switcher.getCurrentView();
		translateImpl.setWebView((WebView) pageHolder.getView());
		target = translateImpl;
		gestures = new GestureDetector(this, new SwitcherGestureListener(this));
		back = (ImageButton) findViewById(R.id.translate_back);
		forward = (ImageButton) findViewById(R.id.translate_forward);
		back.setOnClickListener(this);
		forward.setOnClickListener(this);
		updatePageState(this);

		Intent intent = getIntent();
		// a screen that opened an entry of its list checks the list's path when this one ends
		if (isPending())
			setResult(3);
		WordItem item = (WordItem) intent.getSerializableExtra("item");
		if (item != null) {
			String label = intent.getStringExtra("label");
			if (label != null)
				item.setLabel(label);
			launcher.sendTranslate(item);
		}
	}

	@Override
	protected void onDestroy() {
		if (switcher != null) {
			for (int i = 0; i < switcher.getChildCount(); i++)
				handler.post(new WebViewDestroyer(this, (WebView) ((SwitcherLayout) switcher.getChildAt(i)).getView()));
		}
		super.onDestroy();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (gestures != null) {
			gestures.onTouchEvent(event);
			int action = event.getAction();
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				((SwitcherLayout) switcher.getCurrentView()).endTouch();
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * The history holds the newest page first, so TranslateImpl's forward is the step back to an
	 * older page here.
	 */
	@Override
	public void onClick(View view) {
		if (view == back)
			translateImpl.navigateForward();
		else if (view == forward)
			translateImpl.navigateBack();
		updatePageState(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 0, R.string.translation_show_blocks);
		menu.add(0, 2, 0, R.string.translation_hide_blocks);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 1)
			translateImpl.showBlocks();
		else if (item.getItemId() == 2)
			translateImpl.hideBlocks();
		else
			return super.onOptionsItemSelected(item);
		return true;
	}

	/** A lookup ended without a new page. */
	public final void refresh() {
		if (isLoading())
			hideProgress();
		updatePageState(this);
	}

	/** Links and page switches wait while a page is being built. */
	public final boolean isLocked() {
		return isLoading();
	}

	/** Opened for another screen's entry: links to other lists open here. */
	public final boolean isPending() {
		return getIntent().getBooleanExtra("additional", false);
	}

	/** Started for a result by a screen that takes a picked dict: link back. */
	public final boolean isForResult() {
		return getCallingActivity() != null && !isPending();
	}

	public final void showWord(WordItem item) {
		if (item != null) {
			String label = item.getLabel();
			setActivityTitle(label != null ? label : item.getWord());
		}
	}

	static void updatePageState(TranslateActivity activity) {
		activity.translateImpl.updateNavigationButtons(activity.back, activity.forward);
	}

	/** Whether the list has an entry next to the shown one on that side. */
	static boolean canSwitchPage(TranslateActivity activity, boolean next) {
		WordItem item = activity.shownItem;
		if (item == null || item.getSourceListIndex() < 0 || activity.isLocked())
			return false;
		int index = item.getStartPosition() + (next ? 1 : -1);
		Dictionary dictionary = activity.launcher.getDictionary();
		dictionary.selectList(item.getSourceListIndex());
		return index >= 0 && index < dictionary.wordCount();
	}

	/** Moves the other page in from the side the swipe came from. */
	static void switchPage(TranslateActivity activity, boolean next, float offset) {
		SwitcherLayout old = activity.pageHolder;
		float rest = Math.min(1f, Math.max(0f, 1f - offset));
		activity.switcher.setInAnimation(slide(next ? rest : -rest, 0f));
		activity.switcher.setOutAnimation(slide(0f, next ? -1f : 1f));
		activity.switcher.showNext();
		old.endTouch();
		activity.pageHolder = (SwitcherLayout) activity.switcher.getCurrentView();
		activity.translateImpl.setWebView((WebView) activity.pageHolder.getView());
	}

	private static Animation slide(float from, float to) {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, from,
				Animation.RELATIVE_TO_PARENT, to, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
		animation.setDuration(250);
		return animation;
	}

	/** Translates the neighbouring entry of the shown one's list. */
	static void switchDirection(TranslateActivity activity, TranslateDirection direction) {
		WordItem item = activity.shownItem;
		activity.translateImpl.commitHistory();
		activity.launcher.sendPosition(item.getSourceListIndex(),
				item.getStartPosition() + (direction == TranslateDirection.NEXT ? 1 : -1));
	}
}
