/**
 * Stand-in for the Facebook Audience Network SDK's MediaView: the view that plays an ad's cover or
 * video. Usable from layout XML; with no ad inventory it only remembers the ad it was given.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MediaView extends View {
	private NativeAd mNativeAd;

	public MediaView(Context context) {
		super(context);
	}

	public MediaView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only stores the ad in this stub; the SDK's MediaView displays the ad's media.
	 */
	public void setNativeAd(NativeAd nativeAd) {
		mNativeAd = nativeAd;
	}
}
