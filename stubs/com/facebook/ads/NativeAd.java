/**
 * Stand-in for the Facebook Audience Network SDK's NativeAd: no ad inventory here, loads report no
 * fill. The failure reaches the listener through the main looper after loadAd has returned, as a
 * network SDK's would, and an ad never becomes loaded, so every getter answers null.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

public class NativeAd implements Ad {
	private static final String TAG = "NativeAd";
	private static final int ERROR_NO_FILL = 1001;

	/** Media the SDK may cache before reporting a load. Ignored here: nothing is ever loaded. */
	public enum MediaCacheFlag {
		ALL
	}

	/** Size of an ad image (icon or cover). None exists here, as no ad ever loads. */
	public static class Image {
		private final int mWidth;
		private final int mHeight;

		Image(int width, int height) {
			mWidth = width;
			mHeight = height;
		}

		public int getWidth() {
			return mWidth;
		}

		public int getHeight() {
			return mHeight;
		}
	}

	private final Context mContext;
	private final String mPlacementId;
	private AdListener mAdListener;
	private boolean mDestroyed;

	public NativeAd(Context context, String placementId) {
		mContext = context;
		mPlacementId = placementId;
	}

	public void setAdListener(AdListener listener) {
		mAdListener = listener;
	}

	/**
	 * Answers no fill. The listener is read when the failure is delivered, so a listener set after
	 * this call still hears it; a destroyed ad reports nothing.
	 */
	public void loadAd(MediaCacheFlag flag) {
		Log.i(TAG, "loadAd " + mPlacementId + ": no inventory, reporting no fill");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				AdListener listener = mAdListener;
				if (!mDestroyed && listener != null) {
					listener.onError(NativeAd.this, new AdError(ERROR_NO_FILL, "No fill"));
				}
			}
		});
	}

	public boolean isAdLoaded() {
		return false;
	}

	public void destroy() {
		mDestroyed = true;
		mAdListener = null;
	}

	/**
	 * Empty in this stub; the SDK's NativeAd undoes the registration made by
	 * registerViewForInteraction.
	 */
	public void unregisterView() {
	}

	/**
	 * Does nothing in this stub; the SDK's NativeAd registers the view so that its clicks and
	 * impressions are credited to the ad.
	 */
	public void registerViewForInteraction(View view) {
	}

	public String getAdTitle() {
		return null;
	}

	public String getAdBody() {
		return null;
	}

	public String getAdCallToAction() {
		return null;
	}

	public Image getAdIcon() {
		return null;
	}

	public Image getAdCoverImage() {
		return null;
	}

	/**
	 * Accepts a null image (no ad image) and a null view (a warm-up call). There is no image source
	 * here, so nothing is fetched or shown.
	 */
	public static void downloadAndDisplayImage(Image image, ImageView imageView) {
		if (image == null || imageView == null) {
			return;
		}
		Log.i(TAG, "downloadAndDisplayImage: no image source, " + image.getWidth() + "x" + image.getHeight() + " not shown");
	}
}
