/*
 * Quick items container for input methods: it registers voice and camera items and, for activities
 * that implement IPenreaderActivity, a pen item, all sharing the launcher taken from the
 * application.
 */
package com.evrivo.quickaction;

import android.app.Activity;

import com.evrivo.core.Launcher;
import com.evrivo.core.search.SearchQueryAbstract.QuickType;
import com.evrivo.langenscheidt.base_527b.german_english.IPenreaderActivity;
import com.evrivo.langenscheidt.base_527b.german_english.LaunchApplication;
import com.evrivo.quickaction.items.GooglesItem;
import com.evrivo.quickaction.items.PenreaderItem;
import com.evrivo.quickaction.items.VoiceItem;

public class InputItemsContainer extends QuickItemsContainer {

	private Launcher launcher;

	public InputItemsContainer(Activity activity, QuickType[] option) {
		super(activity, option);
		// The application context must be a LaunchApplication, or this cast throws.
		launcher = ((LaunchApplication)activity.getApplicationContext()).getLauncher();
	}

	@Override
	public final void setupItems() {
		putItem(QuickType.VOICE, new VoiceItem(activity, launcher));
		GooglesItem googlesItem = new GooglesItem(activity);
		// Reads the container's listener at this point, so setQuickListener has to run before
		// setupItems.
		googlesItem.setQuickListener(getQuickListener());
		putItem(QuickType.GOOGLES, googlesItem);
		if (activity instanceof IPenreaderActivity) {
			putItem(QuickType.PENREADER, new PenreaderItem((IPenreaderActivity)activity, launcher));
		}
	}

	@Override public final QuickType getQuickType() {
		return QuickType.ALL_INPUT;
	}

}
