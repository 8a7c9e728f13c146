package com.sytadex.go.launcherex.theme.classic;

/**
 * Page callbacks of ScrollLayout.
 */
public interface OnPagerChangedListener {

	/** Called once a snap has settled on a page. */
	void onPagerSelected(int position);

	/** Called while scrolling; offset is the distance in pixels past the left edge of position. */
	void onPagerScrolled(int position, int offset);
}
