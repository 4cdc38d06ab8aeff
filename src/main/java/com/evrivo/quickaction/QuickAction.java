/*
 * Builds the popup from the popup_container layout, keeps the ActionItems passed to addItem and
 * turns them into rows only when showAt runs. showAt measures the filled content, centres the
 * popup across the screen, puts it above the anchor when there is room and below otherwise, points
 * the matching arrow at the anchor's centre and picks an animation style by mode.
 */
package com.evrivo.quickaction;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrivo.langenscheidt.base_527b.german_english.R;

import java.util.ArrayList;

/**
 * Popup that shows a row of action items (icon and title) above or below its
 * anchor view, with an arrow pointing at the anchor.
 */
public class QuickAction extends CustomPopupWindow {
	private static final int ANIM_GROW_FROM_LEFT = 1;
	private static final int ANIM_GROW_FROM_RIGHT = 2;
	private static final int ANIM_GROW_FROM_CENTER = 3;
	private static final int ANIM_AUTO = 4;

	private final View contentView;
	private final ImageView arrowTop;
	private final ImageView arrowBottom;
	private final Animation animation;
  private final TextView titleText;
	private ViewGroup itemContainer;
	/**
	 * Filled by addItem; turned into views only in addItems.
	 */
	private ArrayList<ActionItem> items = new ArrayList<ActionItem>();
	/**
	 * Selects the animation style in showAt; setDefaultAnimation resets it to ANIM_AUTO.
	 */
	private int animationMode;
  private final LinearLayout headerLayout;
  private final ImageView headerImage;
  private final Context context;
  private final LayoutInflater inflater;
  /**
   * When true, showAt also runs the item container animation, which is timed by PopupInterpolator.
   */
  private boolean animate;

	public QuickAction(View anchor) {
		super(anchor);
		context = anchor.getContext();
    inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(
				R.layout.popup_container, null);
		arrowTop = (ImageView) contentView.findViewById(R.id.arrowUp);
		arrowBottom = (ImageView) contentView.findViewById(R.id.arrowDown);
		setContentView(contentView);
		animation = AnimationUtils.loadAnimation(anchor.getContext(),
				R.anim.layers_anim);
		animation.setInterpolator(new PopupInterpolator(this));
    itemContainer =
      (ViewGroup) contentView.findViewById(R.id.itemContainer);
    headerImage = (ImageView) contentView.findViewById(R.id.headerImage);
    headerLayout = (LinearLayout) contentView.findViewById(R.id.headerLayout);
    titleText = (TextView) contentView.findViewById(R.id.headerText);
		animationMode = ANIM_AUTO;
		animate = true;
	}

	/**
	 * Inflates one popup_list_item row per item, in list order, hiding the icon or title view that
	 * the item lacks and wiring its click listener to the row's inner container.
	 */
	private void addItems() {
		ViewGroup row = null;
		String title = null;
		Drawable icon = null;
		View.OnClickListener listener = null;
    // Rows go in from child index 1 onward, so whatever child sits first in itemContainer stays
    // before them.
    int i = 1;
		for (int position = 0; position < items.size(); position++) {
			title = items.get(position).getTitle();
			icon = items.get(position).getIcon();
			listener = items.get(position).getClickListener();
			row =
					(LinearLayout) inflater.inflate(
							R.layout.popup_list_item, null);
			ImageView imageView =
					(ImageView) row
							.findViewById(R.id.listItemIcon);
			TextView textView =
					(TextView) row
							.findViewById(R.id.listItemTitle);
			if (icon != null) {
				imageView.setImageDrawable(icon);
			} else {
				imageView.setVisibility(ViewGroup.GONE);
			}
			if (title != null) {
				textView.setText(title);
			} else {
				textView.setVisibility(ViewGroup.GONE);
			}
			if (listener != null) {
				row.findViewById(R.id.listItemContainer)
						.setOnClickListener(listener);
			}
			row.setFocusable(true);
			row.setClickable(true);
			row.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT));
      itemContainer.addView(row, i++);
    }
    // Only the last row loses its divider, so dividers sit between rows; with no items nothing is
    // hidden.
    if (row != null) {
      row.findViewById(R.id.listItemDivider).setVisibility(View.GONE);
    }
  }

	public final void setHeaderClickListener(View.OnClickListener listener) {
		// A null listener leaves any listener already set on the header image in place.
		if (headerImage != null && listener != null) {
			headerImage.setOnClickListener(listener);
		}
	}

	public final void addItem(ActionItem action) {
		items.add(action);
	}

	public final void hideTitle() {
		// INVISIBLE rather than GONE, so the header keeps its height.
		if (titleText != null) {
			titleText.setVisibility(View.INVISIBLE);
		}
	}

	public final void setDefaultAnimation() {
	  animationMode = ANIM_AUTO;
	}

  /**
   * Items added after showAt are not shown, since rows are built only here.
   */
  public final void showAt() {
		int xPos, yPos, arrowPos;
		preShow();
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		Rect anchorRect =
				new Rect(location[0], location[1], location[0]
						+ anchor.getWidth(), location[1]
						+ anchor.getHeight());
		contentView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// The rows must be in place before the popup is measured.
		addItems();
    contentView.measure(View.MeasureSpec.UNSPECIFIED,
        View.MeasureSpec.UNSPECIFIED);
    int rootWidth = contentView.getMeasuredWidth();
    int rootHeight = contentView.getMeasuredHeight();
    int screenWidth = windowManager.getDefaultDisplay().getWidth();
    // Centres the popup horizontally, e.g. a 480-pixel screen and a 300-pixel popup give xPos 90.
    xPos = (screenWidth - rootWidth) / 2;

    yPos = anchorRect.top - rootHeight;

    boolean onTop = true;
    // If the popup is taller than the space above the anchor it opens below, e.g. anchor top 150
    // and popup height 200 put yPos at the anchor bottom.
    if (rootHeight > anchorRect.top) {
      yPos = anchorRect.bottom;
      onTop = false;
    }
    // Above the anchor, arrowBottom is shown; below it, arrowTop. The other arrow is made
    // INVISIBLE, so it keeps its space.
    int arrowId = onTop ? R.id.arrowDown : R.id.arrowUp;
    int anchorX = anchorRect.centerX();
    ImageView shownArrow;
    if (arrowId == R.id.arrowDown) {
      shownArrow = arrowBottom;
    } else {
      shownArrow = arrowTop;
    }
    ImageView hiddenArrow;
    if (arrowId == R.id.arrowDown) {
      hiddenArrow = arrowTop;
    } else {
      hiddenArrow = arrowBottom;
    }

    // Both arrows are taken to be as wide as arrowBottom's measured width.
    int arrowWidth = arrowBottom.getMeasuredWidth();
    ViewGroup.MarginLayoutParams param;
    shownArrow.setVisibility(View.VISIBLE);

    param = (ViewGroup.MarginLayoutParams) shownArrow
      .getLayoutParams();
    // Centres the arrow on the anchor, e.g. centre 200, xPos 90 and width 20 give a margin of 100.
    param.leftMargin = anchorX - xPos - arrowWidth / 2;
    hiddenArrow.setVisibility(View.INVISIBLE);

    // Left edge of an arrow centred on the anchor, in screen coordinates, used only to choose the
    // ANIM_AUTO style.
    arrowPos = anchorRect.centerX() - arrowBottom.getMeasuredWidth() / 2;

    // The ANIM_GROW_FROM modes choose a fixed side; onTop picks the pop-up or pop-down variant of
    // each style.
    switch (animationMode) {
    case ANIM_GROW_FROM_LEFT:
      window
          .setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Left
              : R.style.Animations_PopDownMenu_Left);
      break;

    case ANIM_GROW_FROM_RIGHT:
      window
          .setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Right
              : R.style.Animations_PopDownMenu_Right);
      break;

    case ANIM_GROW_FROM_CENTER:
      window
          .setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Center
              : R.style.Animations_PopDownMenu_Center);
      break;

    case ANIM_AUTO:
      // Splits the screen into quarters: on a 480-pixel screen an arrowPos up to 120 grows from
      // the left, 121 to 359 from the centre and 360 or more from the right.
      if (arrowPos <= screenWidth / 4) {
        window
            .setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Left
                : R.style.Animations_PopDownMenu_Left);
      } else if (arrowPos > screenWidth / 4
          && arrowPos < screenWidth / 4 * 3) {
        window
            .setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Center
                : R.style.Animations_PopDownMenu_Center);
      } else {
        window
            .setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Right
                : R.style.Animations_PopDownMenu_Right);
      }
      break;
    }
    // NO_GRAVITY makes xPos and yPos plain window coordinates for the popup's top-left corner.
    window.showAtLocation(anchor,
        Gravity.NO_GRAVITY, xPos, yPos);
    if (animate) {
      itemContainer.startAnimation(animation);
    }
	}

}
