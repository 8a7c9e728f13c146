/*
 * Both startScroll forms forward to the superclass's five-argument form with DURATION and drop any
 * duration passed in; the interpolator given to the constructor still shapes each scroll.
 */
package com.sytadex.go.launcherex.theme.classic;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller whose scrolls all take DURATION ms, whatever the distance or the requested duration.
 */
public class FixedSpeedScroller extends Scroller {
	private static final int DURATION = 500;

	public FixedSpeedScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, DURATION);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, DURATION);
	}
}
