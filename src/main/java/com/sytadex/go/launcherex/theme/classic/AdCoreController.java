/*
 * Shows one full-screen ad over an activity and reports back exactly once. showAd shows the
 * spinner, arms mFinishRunnable as a timeout on a main-thread Handler, and asks
 * AdSdkApi.loadAdBean for the module's ads. The SDK listener then either hands the first ad object
 * to MyFullscreenAdActivity or runs mFinishRunnable. mFinishRunnable is the single exit, and
 * mFinished lets it act only once, whichever comes first of timeout, failure, empty result or ad
 * close. Listener calls may arrive off the main thread, so anything touching views or the flag
 * goes through runOnMainThread.
 */
package com.sytadex.go.launcherex.theme.classic;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.sytadex.go.weatherex.systemwidgetskin.happynewyear.mia.R;
import com.jiubang.commerce.ad.AdSdkApi;
import com.jiubang.commerce.ad.bean.AdModuleInfoBean;
import com.jiubang.commerce.ad.manager.AdSdkManager;
import com.jiubang.commerce.ad.params.AdSdkParamsBuilder;
import com.jiubang.commerce.ad.sdk.bean.SdkAdSourceAdWrapper;

import java.util.List;

/**
 * Loads one full-screen ad for an activity and shows it in MyFullscreenAdActivity. The
 * activity's R.id.ad_loading_progress spinner shows while the ad loads. When the ad closes, or
 * when there is no ad, a failure or a timeout, the spinner hides and the caller's callback runs
 * once.
 */
public class AdCoreController {
	/** Module loaded when showAd gets no module ids. */
	private static final int DEFAULT_MODULE_ID = 8;
	/**
	 * Milliseconds the load may take before the flow gives up; the two-argument showAd passes it.
	 */
	private static final int DEFAULT_TIMEOUT = 10000;
	/**
	 * Passed as the third argument of AdSdkParamsBuilder.Builder on every load.
	 */
	private static final String TAB_CATEGORY = "4";

	/** Counts MobileCore ads shown. */
	public static int sMobilCoreAdCount = 0;

	/**
	 * The caller's end-of-flow callback, whether or not an ad was shown; it always runs on the
	 * main thread, from mFinishRunnable.
	 */
	public interface IShowAdFinished {
		void showAdFinished();
	}

	private final Activity mActivity;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private IShowAdFinished mShowAdFinished;
	/**
	 * Set by the first run of mFinishRunnable; once it is set, that runnable and the posted ad
	 * launch both return without doing anything.
	 */
	private boolean mFinished;

	/** Used both as the load timeout and for finishing on the main thread. */
	private final Runnable mFinishRunnable = new Runnable() {
		@Override
		public void run() {
			if (mFinished) {
				return;
			}
			mFinished = true;
			// Drops the pending timeout when finishing came from a failure or a close, so it can't
			// fire later; a second run would return early anyway.
			mHandler.removeCallbacks(this);
			setProgressVisibility(View.GONE);
			if (mShowAdFinished != null) {
				mShowAdFinished.showAdFinished();
			}
		}
	};

	public AdCoreController(Activity activity) {
		mActivity = activity;
	}

	public void showAd(IShowAdFinished finished, Integer[] moduleIds) {
		showAd(finished, moduleIds, DEFAULT_TIMEOUT);
	}

	/**
	 * Loads the ad of the first of moduleIds, or of DEFAULT_MODULE_ID when there is none. The
	 * load times out after timeoutMs.
	 */
	public void showAd(IShowAdFinished finished, Integer[] moduleIds, int timeoutMs) {
		mShowAdFinished = finished;
		// A null array, an empty array or a null first entry all fall back to DEFAULT_MODULE_ID;
		// later entries are ignored, e.g. {3, 5} loads module 3.
		int moduleId = moduleIds != null && moduleIds.length > 0 && moduleIds[0] != null
				? moduleIds[0] : DEFAULT_MODULE_ID;
		setProgressVisibility(View.VISIBLE);
		// Armed before the load starts, so even a listener that never calls back ends the flow
		// after timeoutMs.
		mHandler.postDelayed(mFinishRunnable, timeoutMs);

		AdSdkManager.ILoadAdvertDataListener listener = new AdSdkManager.ILoadAdvertDataListener() {

			@Override
			public void onAdInfoFinish(boolean requestSuccess, AdModuleInfoBean adModuleInfoBean) {
				Object adObject = null;
				// Only the first wrapper in the source's ad view list is used; a missing link
				// anywhere in the chain leaves adObject null.
				if (adModuleInfoBean != null && adModuleInfoBean.getSdkAdSourceAdInfoBean() != null) {
					List<SdkAdSourceAdWrapper> adViewList = adModuleInfoBean
							.getSdkAdSourceAdInfoBean().getAdViewList();
					if (adViewList != null && !adViewList.isEmpty() && adViewList.get(0) != null) {
						adObject = adViewList.get(0).getAdObject();
					}
				}
				if (adObject == null) {
					// A result without an ad object counts as no ad, so the flow finishes at once
					// instead of waiting for the timeout.
					runOnMainThread(mFinishRunnable);
					return;
				}
				final Object ad = adObject;
				// Saved as adListener because inside the Runnable below, this refers to the
				// Runnable and not to the listener.
				final AdSdkManager.ILoadAdvertDataListener adListener = this;
				runOnMainThread(new Runnable() {
					@Override
					public void run() {
						// Skipped when the timeout has already finished.
						if (mFinished) {
							return;
						}
						// The timeout covers loading only; closing the ad finishes.
						mHandler.removeCallbacks(mFinishRunnable);
						// The ad and listener are handed over before startActivity, and the
						// spinner stays visible; only mFinishRunnable hides it.
						MyFullscreenAdActivity.prepareAdArgs(ad, adListener);
						mActivity.startActivity(new Intent(mActivity, MyFullscreenAdActivity.class));
					}
				});
			}

			@Override
			public void onAdImageFinish(AdModuleInfoBean adModuleInfoBean) {
			}

			@Override
			public void onAdFail(int errorCode) {
				// A failure finishes at once through the same single-exit path.
				runOnMainThread(mFinishRunnable);
			}

			@Override
			public void onAdShowed(Object adInfo) {
			}

			@Override
			public void onAdClicked(Object adInfo) {
			}

			@Override
			public void onAdClosed(Object adInfo) {
				// Closing the shown ad is the normal end of the flow, because the timeout was
				// removed when the ad activity started.
				runOnMainThread(mFinishRunnable);
			}
		};
		AdSdkApi.loadAdBean(new AdSdkParamsBuilder.Builder(mActivity, moduleId, TAB_CATEGORY,
				listener).build());
	}

	private void runOnMainThread(Runnable runnable) {
		// Runs inline when already on the main thread, so a main-thread callback finishes
		// synchronously; otherwise the runnable is queued on mHandler.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			mHandler.post(runnable);
		}
	}

	private void setProgressVisibility(int visibility) {
		// Looked up each time in the activity's current content; a layout without
		// R.id.ad_loading_progress makes this do nothing.
		View progress = mActivity.findViewById(R.id.ad_loading_progress);
		if (progress != null) {
			progress.setVisibility(visibility);
		}
	}
}
