/** Stand-in for the Mobvista SDK's MobvistaAdWall: an ad wall with no inventory, so there is nothing to preload or open. */
package com.mobvista.sdk.m.core;

import android.util.Log;

public class MobvistaAdWall {
	private final String mUnitId;
	private final String mFacebookId;

	MobvistaAdWall(String unitId, String facebookId) {
		mUnitId = unitId;
		mFacebookId = facebookId;
	}

	public void preloadWall() {
		Log.i(MobvistaAd.TAG, "preloadWall unit=" + mUnitId + ": no inventory");
	}

	/** No wall to open: only logs. */
	public void clickWall() {
		Log.i(MobvistaAd.TAG, "clickWall unit=" + mUnitId + ": no wall to open");
	}

	public void release() {
		Log.i(MobvistaAd.TAG, "release wall unit=" + mUnitId);
	}
}
