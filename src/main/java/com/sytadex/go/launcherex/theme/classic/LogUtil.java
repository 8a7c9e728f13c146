/*
 * Thin wrappers over Log.i; the one-argument form tags every message with TAG.
 */
package com.sytadex.go.launcherex.theme.classic;

import android.util.Log;

/**
 * Writes to Android's info log.
 */
public class LogUtil {
	private static final String TAG = "theme";

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}
}
