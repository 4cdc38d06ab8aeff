package com.evrivo.langenscheidt.base_527b.german_english;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.evrivo.core.Launcher;
import com.evrivo.core.WordItem;
import com.evrivo.translation.ITranslationTarget;

/**
 * Base of the translation screen: what the Launcher drives while an entry is looked up and its
 * page is built, with the progress dialog of the target's ProgressHandler (0 show, 14 dismiss).
 */
public class TranslateProgressActivity extends ThemeActivity {
	protected Launcher launcher;
	protected ITranslationTarget target;
	protected WordItem shownItem;
	private boolean loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		launcher = ((LaunchApplication) getApplicationContext()).getLauncher();
		launcher.setTranslateActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		launcher.setTranslateActivity(this);
	}

	/** No page to show into: finishing, or the page is not set up yet. */
	public boolean isBusy() {
		return isFinishing() || target == null;
	}

	public final boolean isLoading() {
		return loading;
	}

	/** The item whose page is being built. */
	public void showItem(WordItem item) {
		shownItem = item;
	}

	public final void showProgress() {
		loading = true;
		target.getProgressHandler().sendEmptyMessage(0);
	}

	public final void hideProgress() {
		loading = false;
		Handler handler = target.getProgressHandler();
		handler.removeMessages(0);
		handler.sendEmptyMessage(14);
	}

	/** Shows a finished page (EndTranslateTask). */
	public final void showTranslation(String html) {
		hideProgress();
		target.loadHtml(html);
	}

	public final ITranslationTarget getTarget() {
		return target;
	}

	/**
	 * A translation opened from this one (request 201) that ends on a list level (4) hands the
	 * level on to the screen that opened this one; one whose word is not found (2) is told here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 201) {
			if (resultCode == 4) {
				setResult(4, data);
				finish();
			} else if (resultCode == 2 && data != null) {
				Toast.makeText(this, getString(R.string.translation_not_found, data.getStringExtra("word")),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
