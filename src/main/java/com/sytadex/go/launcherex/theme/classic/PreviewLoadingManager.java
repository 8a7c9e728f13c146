/*
 * Keeps one loading overlay for the current activity. getInstance ties the static instance to one
 * Activity, showLoading builds the black overlay with a spinner and text and adds it to the decor
 * view, and exitLoading removes it. mLoadingView doubles as the shown flag, so both calls can be
 * repeated. setLoadingText works before or during display, because the text is kept in
 * mLoadingText and copied into the view when the view is built.
 */
package com.sytadex.go.launcherex.theme.classic;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Full-screen loading overlay over one activity at a time. The overlay goes into the window's
 * decor view, so it stays on top across setContentView.
 */
public class PreviewLoadingManager {
	/**
	 * Holds a strong reference to its activity until destroy is called or getInstance is called
	 * for another activity.
	 */
	private static PreviewLoadingManager sInstance;

	private final Activity mActivity;
	private FrameLayout mLoadingView;
	private TextView mLoadingTextView;
	private String mLoadingText = "Initializing...";

	private PreviewLoadingManager(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Returns the current instance when it belongs to activity, otherwise replaces it with a new
	 * one for activity.
	 */
	public static PreviewLoadingManager getInstance(Activity activity) {
		// Compared by identity, so a recreated activity gets a fresh manager whose overlay state
		// starts empty.
		if (sInstance == null || sInstance.mActivity != activity) {
			sInstance = new PreviewLoadingManager(activity);
		}
		return sInstance;
	}

	/** Drops the current instance; an overlay still shown stays with its window. */
	public static void destroy() {
		sInstance = null;
	}

	/** Covers the activity with the overlay; does nothing while it is shown. */
	public void showLoading() {
		if (mLoadingView != null) {
			return;
		}
		FrameLayout loadingView = new FrameLayout(mActivity);
		loadingView.setBackgroundColor(Color.BLACK);
		// Swallows the touches meant for the views underneath.
		loadingView.setClickable(true);

		LinearLayout content = new LinearLayout(mActivity);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(Gravity.CENTER_HORIZONTAL);
		content.addView(new ProgressBar(mActivity));
		mLoadingTextView = new TextView(mActivity);
		mLoadingTextView.setTextColor(Color.WHITE);
		mLoadingTextView.setText(mLoadingText);
		content.addView(mLoadingTextView);
		loadingView.addView(content, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		ViewGroup decorView = (ViewGroup) mActivity.getWindow().getDecorView();
		decorView.addView(loadingView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		mLoadingView = loadingView;
	}

	public void setLoadingText(String text) {
		mLoadingText = text;
		if (mLoadingTextView != null) {
			mLoadingTextView.setText(text);
		}
	}

	/** Removes the overlay; safe when it is not shown. */
	public void exitLoading() {
		if (mLoadingView != null) {
			// Removed from whatever parent holds it, not assumed to be the decor view, and skipped
			// when already detached.
			ViewGroup parent = (ViewGroup) mLoadingView.getParent();
			if (parent != null) {
				parent.removeView(mLoadingView);
			}
			mLoadingView = null;
			mLoadingTextView = null;
		}
	}
}
