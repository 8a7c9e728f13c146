/*
 * Keeps this theme's flags and times in the theme_state preferences file and sends the launcher's
 * apply-theme broadcast. Every setter commits at once, so values are on disk when the call
 * returns. sendApplyTheme chooses between two broadcast forms through
 * ThemeOperations.isUseOldApply. getIsFirstOpen both reads and clears its flag, so only its first
 * caller ever gets true.
 */
package com.sytadex.go.launcherex.theme.classic;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.List;

/**
 * The theme's stored flags and its apply-theme broadcast.
 */
public class ThemeUtils {
	/** The launcher's apply-theme action, with the extras "type" (1) and "pkgname". */
	public static final String APPLY_THEME_ACTION = "com.sytadex.go.launcherex.MyThemes.mythemeaction";
	/** The older launchers' apply-theme action, with the extra "pkgname" only. */
	public static final String OLD_APPLY_THEME_ACTION = "com.sytadex.go.launcherex.action.theme_apply";

	private static final String PREFERENCES = "theme_state";
	private static final String KEY_APPLY_THEME = "apply_theme_flag";
	private static final String KEY_DOWNLOAD_PKG = "current_go_app_download_pkg";
	private static final String KEY_DOWNLOAD_TIME = "current_go_app_download_time";
	private static final String KEY_CLICK_DOWNLOAD_TIME = "statistics_click_download_time";
	private static final String KEY_FIRST_OPEN = "first_open";

	/**
	 * All the keys in this class share this one private file, unlike PurchaseStateManager, which
	 * uses a file per package.
	 */
	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	/** Marks the theme to be applied when the launcher next starts. */
	public static void activeApplyThemeFlag(Context context) {
		getPreferences(context).edit().putBoolean(KEY_APPLY_THEME, true).commit();
	}

	public static void inactiveApplyThemeFlag(Context context) {
		getPreferences(context).edit().putBoolean(KEY_APPLY_THEME, false).commit();
	}

	public static boolean getApplyThemeFlag(Context context) {
		// Defaults to false, so nothing counts as marked until activeApplyThemeFlag has been
		// called.
		return getPreferences(context).getBoolean(KEY_APPLY_THEME, false);
	}

	/** Asks the launcher to apply this theme, in the older form where the launcher needs it. */
	public static void sendApplyTheme(Context context) {
		Intent intent;
		// The older form carries no type extra; both forms carry this package's name as pkgname.
		if (ThemeOperations.isUseOldApply(context)) {
			intent = new Intent(OLD_APPLY_THEME_ACTION);
		} else {
			intent = new Intent(APPLY_THEME_ACTION);
			intent.putExtra("type", 1);
		}
		intent.putExtra("pkgname", context.getPackageName());
		// An implicit broadcast: only receivers registered for the chosen action get it.
		context.sendBroadcast(intent);
	}

	public static void setCurrentGoAppDownloadPkg(Context context, String pkgName) {
		getPreferences(context).edit().putString(KEY_DOWNLOAD_PKG, pkgName).commit();
	}

	public static void setCurrentGoAppDownloadTime(Context context, long time) {
		getPreferences(context).edit().putLong(KEY_DOWNLOAD_TIME, time).commit();
	}

	public static void setStatisticsClickDownloadTime(Context context, long time) {
		getPreferences(context).edit().putLong(KEY_CLICK_DOWNLOAD_TIME, time).commit();
	}

	/**
	 * @return true when a service of that class name is running
	 */
	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service the system will report; className must
		// be the full class name, because it is compared with getClassName.
		List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
		if (services != null) {
			for (ActivityManager.RunningServiceInfo info : services) {
				if (info.service != null && className.equals(info.service.getClassName())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * @return true the first time it is asked, false after
	 */
	public static boolean getIsFirstOpen(Context context) {
		SharedPreferences preferences = getPreferences(context);
		boolean isFirst = preferences.getBoolean(KEY_FIRST_OPEN, true);
		// False is written only on the first read, so checking and clearing the flag happen within
		// one call.
		if (isFirst) {
			preferences.edit().putBoolean(KEY_FIRST_OPEN, false).commit();
		}
		return isFirst;
	}
}
