/** Stand-in for the launcher's uninstall-check ad module: it would recommend an ad after an uninstall; here it only logs the call. */
package com.jiubang.ggheart.uninstallcheck;

import android.content.Context;
import android.util.Log;

public class UninstallBussinessCheck {
	private static final String TAG = "UninstallCheck";

	private UninstallBussinessCheck() {
	}

	public static void recommendAd(Context context) {
		Log.i(TAG, "recommendAd for " + (context != null ? context.getPackageName() : null) + ": no ad module");
	}
}
