/*
 * Full-window overlay that draws a dimmed backdrop and a row of rounded cards, one per colour in
 * CARD_COLORS. While running, mShuffleRunnable reorders mOrder and redraws every FRAME_DELAY ms.
 * start and stop only toggle mRunning and the posted runnable. attachActivity and detach add and
 * remove the view on the decor view, independently of whether it is running.
 */
package com.sytadex.go.launcherex.theme.classic;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import java.util.Random;

/**
 * Lucky-gift animation over a whole activity window: a row of coloured cards that swap places
 * every frame while running.
 */
public class ShuffleView extends View {
	private static final int[] CARD_COLORS = new int[] {
			0xFFE53935, 0xFFFDD835, 0xFF43A047, 0xFF1E88E5 };
	private static final long FRAME_DELAY = 120;
	private static final int DIM_COLOR = 0x99000000;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mCardRect = new RectF();
	private final Random mRandom = new Random();
	/** mOrder[i] is the colour index of the card in slot i. */
	private final int[] mOrder = new int[CARD_COLORS.length];
	private boolean mRunning;

	private final Runnable mShuffleRunnable = new Runnable() {
		@Override
		public void run() {
			if (!mRunning) {
				return;
			}
			// Fisher–Yates shuffle: every ordering is equally likely on each frame, and a card may
			// stay in its slot.
			for (int i = mOrder.length - 1; i > 0; i--) {
				int j = mRandom.nextInt(i + 1);
				int tmp = mOrder[i];
				mOrder[i] = mOrder[j];
				mOrder[j] = tmp;
			}
			invalidate();
			postDelayed(this, FRAME_DELAY);
		}
	};

	public ShuffleView(Activity activity) {
		super(activity);
		for (int i = 0; i < mOrder.length; i++) {
			mOrder[i] = i;
		}
		// Swallows the touches meant for the activity underneath.
		setClickable(true);
	}

	/** Puts this view over the activity's window. */
	public void attachActivity(Activity activity) {
		if (getParent() == null) {
			((ViewGroup) activity.getWindow().getDecorView()).addView(this);
		}
	}

	public void detach(Activity activity) {
		((ViewGroup) activity.getWindow().getDecorView()).removeView(this);
	}

	public boolean isShowing() {
		return getParent() != null && getVisibility() == VISIBLE;
	}

	public void start() {
		mRunning = true;
		// Removing any queued runnable first keeps repeated start calls from running two shuffle
		// loops at once.
		removeCallbacks(mShuffleRunnable);
		post(mShuffleRunnable);
	}

	public void stop() {
		mRunning = false;
		removeCallbacks(mShuffleRunnable);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(DIM_COLOR);
		// n cards and n + 1 equal gaps fill the width.
		int count = mOrder.length;
		// With 4 cards on a 1000-px-wide view, cardWidth is 200 and gap is 40, so 4 cards and 5
		// gaps add up to 1000; the cards are 300 high and centred vertically.
		float cardWidth = getWidth() / (count + 1f);
		float gap = cardWidth / (count + 1);
		float cardHeight = cardWidth * 3 / 2;
		float top = (getHeight() - cardHeight) / 2;
		float radius = cardWidth / 10;
		for (int i = 0; i < count; i++) {
			float left = gap + i * (cardWidth + gap);
			mCardRect.set(left, top, left + cardWidth, top + cardHeight);
			mPaint.setColor(CARD_COLORS[mOrder[i]]);
			canvas.drawRoundRect(mCardRect, radius, radius, mPaint);
		}
	}
}
