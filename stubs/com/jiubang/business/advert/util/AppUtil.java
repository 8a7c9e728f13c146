/**
 * Stand-in for the theme library's AppUtil: store links, the apply-theme broadcast and package
 * checks, done with Android's own APIs. The purchase check always answers not premium; only a
 * test may change that.
 */
package com.jiubang.business.advert.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

public class AppUtil {
	private static final String TAG = "AppUtil";

	private static final String STORE_DETAILS_URL = "https://play.google.com/store/apps/details?id=";
	private static final String MORE_THEMES_URL = "https://play.google.com/store/search?q=go%20weather%20widget%20theme&c=apps";
	private static final String WEATHER_WIDGET_PACKAGE = "com.sytadex.go.launcherex.gowidget.weatherwidget";
	private static final String APPLY_THEME_ACTION = "com.sytadex.go.launcherex.MyThemes.mythemeaction";

	private static volatile boolean sIsPrimeLauncher = false;

	private AppUtil() {
	}

	/** Opens the URL (store or web) with ACTION_VIEW. A missing handler is logged, not thrown. */
	public static void gotoDownload(String url, Context context) {
		if (url == null || context == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.w(TAG, "no activity to open " + url, e);
		}
	}

	/** The store page URL of the theme with this package name. */
	public static String getThemeUrl(Context context, String pkgName) {
		return STORE_DETAILS_URL + pkgName;
	}

	/** Opens the store search for more themes. */
	public static void goMoreTheme(Context context) {
		gotoDownload(MORE_THEMES_URL, context);
	}

	/** Opens the weather widget's store page. */
	public static void goDownload(Context context) {
		gotoDownload(STORE_DETAILS_URL + WEATHER_WIDGET_PACKAGE, context);
	}

	/** Opens the weather widget's store page. */
	public static void downloadGOWeatherEX(Context context) {
		gotoDownload(STORE_DETAILS_URL + WEATHER_WIDGET_PACKAGE, context);
	}

	/**
	 * Sends the new-form apply-theme broadcast (action mythemeaction, type 1, pkgname) for this
	 * package, always; it never sends the old form that ThemeUtils.sendApplyTheme picks for an older
	 * launcher.
	 */
	public static void applyTheme(Context context) {
		Intent intent = new Intent(APPLY_THEME_ACTION);
		intent.putExtra("type", 1);
		intent.putExtra("pkgname", context.getPackageName());
		context.sendBroadcast(intent);
	}

	/** True when the package is installed. */
	public static boolean isAppExist(Context context, String pkg) {
		if (context == null || pkg == null) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** The purchase check: not premium, unless a test has set it. */
	public static boolean getIsPrimeLauncher(Context context) {
		return sIsPrimeLauncher;
	}

	/** For tests; nothing in the app calls it. */
	public static void setIsPrimeLauncher(boolean isPrimeLauncher) {
		sIsPrimeLauncher = isPrimeLauncher;
	}
}
