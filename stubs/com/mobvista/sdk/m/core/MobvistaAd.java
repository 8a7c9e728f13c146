/** Stand-in for the Mobvista SDK's MobvistaAd entry point: no ad inventory here; it logs its calls and hands out walls that have nothing to show. */
package com.mobvista.sdk.m.core;

import android.content.Context;
import android.util.Log;

public class MobvistaAd {
	static final String TAG = "MobvistaAd";

	private MobvistaAd() {
	}

	public static void init(Context context, String appId, String appKey) {
		Log.i(TAG, "init appId=" + appId + ": no inventory");
	}

	public static MobvistaAdWall newAdWallController(Context context, String unitId, String facebookId) {
		return new MobvistaAdWall(unitId, facebookId);
	}

	public static void release() {
		Log.i(TAG, "release");
	}
}
