/*
 * Ties a quick action button to a QuickItemsContainer: setupButton makes one ActionItem per
 * configured type and sets up the container's items, and the button's click listener then opens a
 * QuickAction popup with the available ones. The static helpers are called back from those
 * listeners and share this object's package-visible fields, the popup in quickAction and the shown
 * flag.
 */
package com.evrivo.quickaction;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageButton;

import com.evrivo.core.search.SearchQueryAbstract.QuickType;
import com.evrivo.langenscheidt.base_527b.german_english.DictionaryActivity;
import com.evrivo.langenscheidt.base_527b.german_english.IPenreaderActivity;
import com.evrivo.langenscheidt.base_527b.german_english.R;
import com.evrivo.quickaction.items.ISearchItem;

import java.util.ArrayList;
import java.util.List;

public class SearchQuickAction {

	private ImageButton button;
	Activity activity;
	private OnQuickListener quickListener;
	QuickItemsContainer container;
	/**
	 * Built by setupButton in the order of container.getTypes(); addAvailableActions filters it in
	 * that order.
	 */
	List<ActionItem> actions;
	QuickAction quickAction;
	boolean shown = false;

	public SearchQuickAction(Activity activity, ImageButton quickBtn, QuickItemsContainer container) {
		this.button = quickBtn;
		this.activity = activity;
		this.container = container;
	}

	// Dismisses the popup and hands the chosen action to its search item, if there is one.
	static void onActionClick(SearchQuickAction searchQuickAction, ActionItem action) {
		ISearchItem searchItem = searchQuickAction.container.getItem(action.getQuickType());
		// A type with no registered item leaves the popup open and does nothing.
		if (searchItem != null) {
			searchQuickAction.quickAction.dismiss();
			searchItem.launch(action);
		}
	}

	/**
	 * Adds only actions whose type the container reports available now, so items that became
	 * unavailable since setup are left out.
	 */
	static void addAvailableActions(SearchQuickAction searchQuickAction, QuickAction quickAction) {
		List<QuickType> available = searchQuickAction.container.getAvailableTypes();
		for (ActionItem action : searchQuickAction.actions) {
			if (available.contains(action.getQuickType())) {
				quickAction.addItem(action);
			}
		}
	}

	/**
	 * The activity must be a DictionaryActivity, or the cast throws.
	 */
	static void notifyShown(SearchQuickAction searchQuickAction) {
		((DictionaryActivity) searchQuickAction.activity).onQuickActionShown();
	}

	public final void setQuickListener(OnQuickListener quickListener) {
		this.quickListener = quickListener;
	}

	public final void setupButton(boolean hideTitle) {
		final Resources resources = activity.getResources();
		// The button stays hidden until the items are set up and at least one of them is
		// available.
		button.setVisibility(View.GONE);
		if (actions == null) {
			actions = new ArrayList<ActionItem>(3);
		}
		for (QuickType quickType : container.getTypes()) {
			ActionItem action = new ActionItem();
			action.setType(quickType);
			// Search-mode types get a normal and a pressed icon without a title; input types get
			// an icon and a title; any other type keeps the defaults.
			switch (quickType) {
				case DEFAULT:
					action.setIcon(resources.getDrawable(R.drawable.qa_b_1));
					action.setPressedIcon(resources.getDrawable(R.drawable.qa_b_1p));
					break;
				case WILL_CARD:
					action.setIcon(resources.getDrawable(R.drawable.qa_b_2));
					action.setPressedIcon(resources.getDrawable(R.drawable.qa_b_2p));
					break;
				case FUZZY:
					action.setIcon(resources.getDrawable(R.drawable.qa_b_3));
					action.setPressedIcon(resources.getDrawable(R.drawable.qa_b_3p));
					break;
				case ANAGRAM:
					action.setIcon(resources.getDrawable(R.drawable.qa_b_4));
					action.setPressedIcon(resources.getDrawable(R.drawable.qa_b_4p));
					break;
				case FULL_TEXT:
					action.setIcon(resources.getDrawable(R.drawable.qa_b_5));
					action.setPressedIcon(resources.getDrawable(R.drawable.qa_b_5p));
					break;
				case VOICE:
					action.setIcon(resources.getDrawable(R.drawable.qa_mic));
					action.setTitle(resources.getString(R.string.voice_input_text));
					break;
				case GOOGLES:
					action.setIcon(resources.getDrawable(R.drawable.qa_camera));
					action.setTitle(resources.getString(R.string.google_input_text));
					break;
				case PENREADER:
					action.setIcon(resources.getDrawable(R.drawable.qa_stylus));
					action.setTitle(resources.getString(R.string.penreader_input_text));
					break;
				default:
					break;
			}
			action.setClickListener(new ActionItemClickListener(this, action));
			actions.add(action);
		}

		// The listener must reach the container before setupItems, because items such as the
		// camera item read it there.
		container.setQuickListener(quickListener);
		container.setupItems();

		button.setOnClickListener(new QuickActionClickListener(this, hideTitle));
		if (container != null) {
			button.setVisibility(container.getAvailableTypes().isEmpty() ? View.GONE : View.VISIBLE);
			// If the pen reader is switched on but its item reports unavailable, the activity is
			// told to switch it off.
			if (activity instanceof IPenreaderActivity) {
				IPenreaderActivity penreaderActivity = (IPenreaderActivity) activity;
				final ISearchItem searchItem = container.getItem(QuickType.PENREADER);
				if (searchItem != null && penreaderActivity.isPenreaderEnabled()) {
					if (!searchItem.isAvailable()) {
						penreaderActivity.disablePenreader();
					}
				}
			}
		}

	}

	public final boolean isShown() {
		return shown;
	}

}
