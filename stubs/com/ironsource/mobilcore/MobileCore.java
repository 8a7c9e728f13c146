/**
 * Stand-in for the mobileCore SDK's MobileCore: no ad inventory here. No ad unit ever becomes
 * ready, so the registered AdUnitEventListener is kept but never called, and interstitials are
 * never shown.
 */
package com.ironsource.mobilcore;

import android.app.Activity;
import android.util.Log;

import java.util.Arrays;

public class MobileCore {
	private static final String TAG = "MobileCore";

	public enum LOG_TYPE {
		DEBUG
	}

	public enum AD_UNITS {
		INTERSTITIAL,
		STICKEEZ
	}

	public enum AD_UNIT_SHOW_TRIGGER {
		APP_START
	}

	private static AdUnitEventListener sAdUnitEventListener;

	private MobileCore() {
	}

	/**
	 * Only logs in this stub, ignoring the hash, properties and log level; the SDK's init sets up
	 * mobileCore with them.
	 */
	public static void init(Activity activity, String devHash, UserProperties userProperties, LOG_TYPE logType, AD_UNITS... adUnits) {
		Log.i(TAG, "init " + Arrays.toString(adUnits) + ": no inventory");
	}

	/** Nothing is ready to show, so this only logs; the callback (null from the app) is unused. */
	public static void showInterstitial(Activity activity, AD_UNIT_SHOW_TRIGGER trigger, Object callback) {
		Log.i(TAG, "showInterstitial " + trigger + ": no interstitial ready");
	}

	public static void setAdUnitEventListener(AdUnitEventListener listener) {
		sAdUnitEventListener = listener;
	}
}
