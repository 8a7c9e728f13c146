/*
 * Shows three page pictures side by side in a horizontal row. setImageViews clears the row, then
 * adds one new ImageView per source page, so repeated calls replace the previews rather than
 * adding to them. Each drawable is copied through its constant state when it has one.
 */
package com.sytadex.go.launcherex.theme.classic;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Welcome page preview: the pictures of three pages side by side, in equal widths.
 */
public class WelcomePagePreview extends LinearLayout {

	public WelcomePagePreview(Context context) {
		this(context, null);
	}

	public WelcomePagePreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * Replaces the shown pictures with copies of the drawables of the given page images.
	 */
	public void setImageViews(ImageView first, ImageView second, ImageView third) {
		removeAllViews();
		ImageView[] pages = new ImageView[] { first, second, third };
		for (ImageView page : pages) {
			// Each argument must be non-null; a null drawable, or one without constant state, is
			// shown as is without a copy.
			Drawable drawable = page.getDrawable();
			// A copy, so the page's own ImageView stays the drawable's callback.
			if (drawable != null && drawable.getConstantState() != null) {
				drawable = drawable.getConstantState().newDrawable(getResources());
			}
			ImageView preview = new ImageView(getContext());
			preview.setImageDrawable(drawable);
			preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Zero width with weight 1 splits the row's width equally among the three previews,
			// and height fills the row.
			addView(preview, new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT, 1f));
		}
	}
}
