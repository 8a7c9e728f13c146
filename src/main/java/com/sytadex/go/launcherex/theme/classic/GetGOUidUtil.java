/*
 * Reads another package's manifest meta-data through PackageManager and returns its uid entry as
 * text.
 */
package com.sytadex.go.launcherex.theme.classic;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads the channel uid that an installed app carries in its manifest's meta-data "uid".
 */
public class GetGOUidUtil {
	private static final String META_DATA_UID = "uid";

	/**
	 * @return the uid, or null when the app is not installed or carries none
	 */
	public static String getUid(Context context, String pkgName) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(pkgName,
					PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.containsKey(META_DATA_UID)) {
				// String.valueOf also turns a uid that the manifest stored as a number into text,
				// e.g. 200 becomes "200".
				return String.valueOf(info.metaData.get(META_DATA_UID));
			}
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.i("no uid, " + pkgName + " is not installed");
		}
		return null;
	}
}
