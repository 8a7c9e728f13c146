/*
 * Static helpers that find, start and check on launcher apps, open links, and keep a few flags and
 * counters in private shared preferences. Launcher discovery goes through getGoLauncherApp, which
 * queries activities for one custom action; isLauncherRunning, isGoLauncher and getAllGoLauncher
 * all build on that list. Running checks compare package names against the process list from
 * ActivityManager. The preference helpers use two files, one for an uninstalled flag and one for
 * an upgrade-dialog flag and count, defaulting to false and 0. Channel checks fetch a uid string
 * through GetGOUidUtil and compare it to fixed values.
 */
package com.sytadex.go.launcherex.theme.classic;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.sytadex.go.weatherex.systemwidgetskin.happynewyear.mia.R;
import com.jiubang.ggheart.uninstallcheck.UninstallBussinessCheck;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * GO桌面工具类
 *
 */
public class GoLauncherUtils {
	public static final String KISSME_LAUNCHER = "go.launcher.theme.KissMe";

	/**
	 * Key and preference-file name for the boolean that isGoLauncherUninstalled reads and
	 * setGoLauncherUninstalled writes.
	 */
	public static final String KEY_UNINSTALLED = "uninstalled";
	public static final String NAME_WEATHER = "go_weather";

	/**
	 * UPGRADE_DIALOG_SHOWED names both the preference file and the boolean key inside it, and the
	 * count key lives in that same file.
	 */
	public static final String UPGRADE_DIALOG_SHOWED = "upgrade_dialog_showed";
	public static final String UPGRADE_DIALOG_SHOWED_COUNT = "upgrade_dialog_showed_count";

	/**
	 * 启动GO桌面
	 *
	 * @param context
	 * @param packageName
	 * @param componentName
	 */
	public static void startGoLauncher(Context context, String packageName,
			ComponentName componentName) throws Throwable {
		PackageManager packageMgr = context.getPackageManager();
		// The package's own launch intent is tried first. When there is none, or starting it
		// throws, an explicit MAIN/LAUNCHER intent for componentName is tried. If componentName is
		// null, the first failure is rethrown. If the package has no launch intent and
		// componentName is null, nothing starts and nothing is thrown.
		Intent launchIntent = packageMgr.getLaunchIntentForPackage(packageName);
		if (launchIntent != null) {
			try {
				context.startActivity(launchIntent);
			} catch (Throwable t) {
				t.printStackTrace();

				// 启动失败
				if (componentName != null) {
					// 尝试再次启动
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					intent.setComponent(componentName);

					try {
						context.startActivity(intent);
					} catch (Throwable t_again) {
						t_again.printStackTrace();
						// The fallback's own error reaches the caller, not the first one.
						throw t_again;
					}
				} else {
					throw t;
				}
			}
		} else {
			if (componentName != null) {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setComponent(componentName);

				try {
					context.startActivity(intent);
				} catch (Throwable t) {
					t.printStackTrace();
					throw t;
				}
			}
		}
	}

	/**
	 * 前去浏览器
	 *
	 * @param context
	 * @param uriString
	 * @return
	 */
	public static boolean gotoBrowser(Context context, String uriString) {
		// Returns true only when startActivity returns without throwing. A null uriString, a
		// missing handler or any other exception gives false.
		boolean ret = false;
		if (uriString != null) {
			Uri uri = Uri.parse(uriString);
			if (uri != null) {
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// NEW_TASK lets the call work from a non-Activity context, such as an application
				// or service context.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					context.startActivity(intent);
					ret = true;
				} catch (ActivityNotFoundException e) {
					// 未找到使用程序
					Log.i("theme", "gotoBrowser error, uri = " + uriString);
				} catch (Exception e) {
					Log.i("theme", "gotoBrowser error, uri = " + uriString);
				}
			}
		}
		return ret;
	}

	/**
	 * 构建下载URL
	 *
	 * @return
	 */
	private static String buildDownloadUrl(Context context) {
		String uriString;
		// The chosen link depends only on the result of isCnUser.
		if (isCnUser(context)) {
			uriString = "http://redirect.example:9090/redirect?ul=http://download.example/soft/channel/launcher_555.apk&ci=0&ce=0&ch=555";
		} else {
			uriString = "http://www.vendor.example/en/apps-launcher.html";
		}
		return uriString;
	}

	/**
	 * 构建GooglePlay URL
	 *
	 * @param context
	 * @return
	 */
	private static String buildGooglePlayUrl(Context context) {
		// The string ends with an empty utm_campaign value, which the code below fills in.
		String marketuriString = "market://details?id=com.sytadex.go.launcherex&referrer=utm_source%3DGO_Theme%26utm_medium%3Dhyperlink%26utm_campaign%3D";
		String pkgname = context.getPackageName();
		// The market referrer's campaign is the package name with the theme prefix removed. For
		// example, "com.sytadex.go.launcherex.theme.Foo" gives "Foo", and any package without that
		// prefix gives "GO_Theme".
		if (pkgname.indexOf("com.sytadex.go.launcherex.theme.") != -1) {
			pkgname = pkgname.replace("com.sytadex.go.launcherex.theme.", "");
		} else {
			pkgname = "GO_Theme";
		}
		marketuriString += pkgname;
		return marketuriString;
	}

	/**
	 * 判断是否国内用户
	 *
	 * @param context
	 *            context
	 * @return true:国内用户 false:国外用户
	 */
	public static boolean isCnUser(Context context) {
		// A null context gives false.
		boolean isCNUser = false;
		if (context != null) {
			TelephonyManager manager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			boolean getSimOK = manager.getSimState() == TelephonyManager.SIM_STATE_READY;
			String operatorName = manager.getSimOperator();
			// A ready SIM with a non-empty operator code decides the result from its first three
			// characters alone. Otherwise the default locale's country decides it. Example: a
			// ready SIM whose operator starts with "460" gives true. With no SIM, a locale country
			// of "CN" gives true.
			if (operatorName != null && !operatorName.equals("") && getSimOK) {
				if ((operatorName != null && operatorName.length() >= 3)
						&& operatorName.substring(0, 3).equals("460")) {
					isCNUser = true;
				}
			} else {
				// This branch is also taken when a SIM is present but not ready. The test uses
				// contains, not equals.
				String curCountry = Locale.getDefault().getCountry();
				if (curCountry != null && curCountry.contains("CN")) {
					isCNUser = true;
				}
			}
		}
		return isCNUser;
	}

	/**
	 * 下载GOLuancher
	 *
	 * @param context
	 * @param aUrl
	 */
	public static void downloadGoLauncher(Context context, String aUrl) {
		// Only packs the URL and a file name from resources into the intent's extras and starts
		// GoDownloadService. startService returns at once, so the download itself happens outside
		// this call.
		Intent intent = new Intent();
		intent.setClass(context, GoDownloadService.class);
		String fileName = context.getResources().getString(R.string.download_name);
		intent.putExtra("downloadFileName", fileName);
		intent.putExtra("downloadUrl", aUrl);
		context.startService(intent);
	}

	/**
	 * 是否安装GO天气插件
	 *
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static boolean isGoWeatherExistByPackageName(Context context,
			String packageName) {
		boolean bRet = false;
		PackageManager packageManager = context.getPackageManager();
		try {
			// Flag 0 requests no extra package details. A missing package throws
			// NameNotFoundException, which is caught below, so the result is false.
			PackageInfo info = packageManager.getPackageInfo(packageName, 0);
			if (info != null) {
				bRet = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bRet;
	}

	/**
	 * 判断指定包名的应用是否在运行
	 *
	 * @param context
	 * @param pkgName
	 * @return
	 */
	public static boolean isGoLauncherRunning(Context context, String pkgName) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> infos = am
				.getRunningAppProcesses();

		// A process can host several packages, so every entry of each pkgList is compared for an
		// exact match.
		for (ActivityManager.RunningAppProcessInfo info : infos) {

			String pkgList[] = info.pkgList;
			for (int i = 0; i < pkgList.length; i++) {
				String packageName = pkgList[i];
				if (packageName.equals(pkgName)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 判断GO桌面应用是否在运行
	 *
	 * @param context
	 * @return
	 */
	public static boolean isLauncherRunning(Context context) {
		List<ResolveInfo> rinfos = getGoLauncherApp(context);
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> infos = am
				.getRunningAppProcesses();

		// For each activity found by getGoLauncherApp, every running process's packages are
		// searched, and the first match returns true. With no matching activities the outer loop
		// never runs and false is returned.
		for (ResolveInfo rinfo : rinfos) {
			String pkgName = rinfo.activityInfo.packageName;
			for (ActivityManager.RunningAppProcessInfo info : infos) {

				String pkgList[] = info.pkgList;
				for (int i = 0; i < pkgList.length; i++) {
					String packageName = pkgList[i];
					if (packageName.equals(pkgName)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private static List<ResolveInfo> getGoLauncherApp(Context context) {
		String action = "com.sytadex.go.launcherex.MAIN";
		Intent mainIntent = new Intent(action, null);
		PackageManager pm = context.getPackageManager();
		// Flag 0 means results are not limited to activities that accept CATEGORY_DEFAULT.
		return pm.queryIntentActivities(mainIntent, 0);
	}
	/**
	 * 判断是否是GO桌面
	 *
	 * @param context
	 * @return
	 */
	public static boolean isGoLauncher(Context context, String packageName) {
		List<ResolveInfo> resolveInfos = getGoLauncherApp(context);
		if (resolveInfos != null) {
			for (ResolveInfo resolveInfo : resolveInfos) {
				String pkgName = resolveInfo.activityInfo.packageName;
				// packageName must not be null, since equals is called on it.
				if (packageName.equals(pkgName)) {
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * 获取GO桌面
	 *
	 * @return
	 */
	public static ArrayList<Result> getAllGoLauncher(Context context) {
		ArrayList<Result> golaunchers = new ArrayList<Result>();
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> resolveInfos = getGoLauncherApp(context);
		if (resolveInfos != null) {
			// One Result is made per matching activity, so a package with two such activities
			// appears twice. When nothing matches, an empty list comes back rather than null. Each
			// componentName can serve as the fallback target of startGoLauncher.
			for (ResolveInfo resolveInfo : resolveInfos) {
				Result result = new Result();
				result.isExist = true;
				String pkgName = resolveInfo.activityInfo.packageName;
				String label = resolveInfo.loadLabel(pm).toString();
				String className = resolveInfo.activityInfo.name;
				result.packageName = pkgName;
				result.labelName = label;
				result.componentName = new ComponentName(pkgName, className);
				golaunchers.add(result);
			}
		}
		return golaunchers;
	}

	/**
	 * 获取是否卸载过GO天气
	 *
	 * @param context
	 * @return
	 */
	public static boolean isGoLauncherUninstalled(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				NAME_WEATHER, Context.MODE_PRIVATE);
		// Reads false until setGoLauncherUninstalled has stored a value.
		return sp.getBoolean(KEY_UNINSTALLED, false);
	}

	/**
	 * 设置是否卸载过GO天气
	 *
	 * @param context
	 * @param isUninstalled
	 */
	public static void setGoLauncherUninstalled(Context context,
			boolean isUninstalled) {
		SharedPreferences sp = context.getSharedPreferences(
				NAME_WEATHER, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(KEY_UNINSTALLED, isUninstalled);
		// commit writes synchronously before returning, and its boolean result is ignored here.
		editor.commit();
	}

	/**
	 * GO天气升级框是否显示过
	 *
	 * @param context
	 * @return
	 */
	public static boolean isShowUpgradeDialog(Context context) {
		SharedPreferences sPreferences = context.getSharedPreferences(
				UPGRADE_DIALOG_SHOWED, Context.MODE_PRIVATE);
		// The same string serves as both the file name and the key.
		return sPreferences.getBoolean(UPGRADE_DIALOG_SHOWED, false);
	}

	/**
	 * 设置GO天气升级框显示过
	 *
	 * @param context
	 * @param isShow
	 */
	public static void setShowUpgradeDialog(Context context, boolean isShow) {
		SharedPreferences sPreferences = context.getSharedPreferences(
				UPGRADE_DIALOG_SHOWED, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sPreferences.edit();
		editor.putBoolean(UPGRADE_DIALOG_SHOWED, isShow);
		editor.commit();
	}

	/**
	 * 获得升级框显示过的次数
	 *
	 * @param context
	 * @return
	 */
	public static int getShowUpgradeDialogCount(Context context) {
		SharedPreferences sPreferences = context.getSharedPreferences(
				UPGRADE_DIALOG_SHOWED, Context.MODE_PRIVATE);
		// Defaults to 0 when no count has been stored.
		return sPreferences.getInt(UPGRADE_DIALOG_SHOWED_COUNT, 0);
	}

	/**
	 * 设置GO天气升级框显示过的次数
	 *
	 * @param context
	 * @param count
	 */
	public static void setShowUpgradeDialogCount(Context context, int count) {
		SharedPreferences sPreferences = context.getSharedPreferences(
				UPGRADE_DIALOG_SHOWED, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sPreferences.edit();
		// Overwrites the stored count. To add one, read the current value with
		// getShowUpgradeDialogCount first.
		editor.putInt(UPGRADE_DIALOG_SHOWED_COUNT, count);
		editor.commit();
	}

	/**
	 * 在后台线程中启动卸载检测模块
	 *
	 * @param context
	 */
	public static void uninstallCheckStart(final Context context) {
		// Runs on a new named thread so the caller is not blocked. Any Exception is logged and
		// swallowed, so the caller never learns of a failure.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					UninstallBussinessCheck.recommendAd(context);
				} catch (Exception e) {
					e.printStackTrace();
					Log.i("theme", "Failed to load the uninstall service module");
				}
			}
		}, "UninstallBussinessCheckThread").start();
	}

	/**
	 * 获取指定包名的Uid
	 *
	 * @param activity
	 */
	public static void showUpdataDialog(Activity activity, String pkgName) {
		// Requests the uid through GetGOUidUtil with the application context. Any returned value
		// is not used here.
		GetGOUidUtil.getUid(activity.getApplicationContext(), pkgName);
	}

	/**
	 * 获取桌面是否需要更新
	 *
	 * @param context
	 * @param minVersion
	 * @param isCnFilter
	 * @return
	 */
	public static boolean isGoLauncherNeedUpdata(Context context, int minVersion,
			boolean isCnFilter) {
		boolean isNeed = false;
		// With isCnFilter true, only a uid that passes is200ChannelUid goes on to the version
		// check; otherwise false is returned at once.
		if (isCnFilter && !is200ChannelUid(context)) {
			return isNeed;
		}
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo info = packageManager.getPackageInfo(
					"com.sytadex.go.launcherex", 0);
			// Example: minVersion 300 with installed versionCode 250 gives true. versionCode 300
			// gives false, and so does a missing package.
			if (info.versionCode < minVersion) {
				isNeed = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return isNeed;
	}

	/**
	 * 是否是200渠道的Uid或者是其他特殊渠道Uid
	 *
	 * @param context
	 * @return
	 */
	public static boolean is200ChannelUid(Context context) {
		String uid = GetGOUidUtil.getUid(context, "com.sytadex.go.launcherex");
		// True only for a non-null uid equal to one of the listed values, or for any
		// four-character string starting with "9". Example: "9012" passes, while "901" and "90123"
		// do not.
		return uid != null
				&& (uid.equals("200") || uid.equals("373") || uid.equals("218")
						|| (uid.length() == 4 && uid.startsWith("9"))
						|| uid.equals("250") || uid.equals("299"));
	}
}
