/** Stand-in for the launcher's theme statistics module: an analytics upload; here it only logs what it is given. */
package com.golauncher.statistics;

import android.content.Context;
import android.util.Log;

public class ThemeOperationStaticstc {
	private static final String TAG = "ThemeStatistics";

	private ThemeOperationStaticstc() {
	}

	public static void uploadThemeButtonDownloadStatistic(Context context, String mapId, String pkgName, String extra) {
		Log.i(TAG, "button download: mapId=" + mapId + " pkg=" + pkgName + " extra=" + extra);
	}
}
