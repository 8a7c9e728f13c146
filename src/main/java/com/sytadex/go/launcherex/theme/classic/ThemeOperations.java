/*
 * Static helpers for the theme screens, mostly thin delegates to AppUtil, GoLauncherUtils and
 * ThemeUtils for premium status, package checks, the launcher version check and the first-open
 * flag.
 */
package com.sytadex.go.launcherex.theme.classic;

import android.content.Context;

import com.sytadex.go.weatherex.systemwidgetskin.happynewyear.mia.R;
import com.jiubang.business.advert.util.AppUtil;

import java.util.Locale;

public class ThemeOperations {
	public static final int MAX_PREVIEW_COUNT = 5;

	/*
	 * 主题预览的ICON
	 */
	public static final int THEME_PREVIEW_ID = R.drawable.themepreview;

	/**
	 * 是否是GP用户
	 * 
	 * @param context
	 * @return true:GP用户
	 */
	public static boolean isPremiumUser(Context context) {
		return AppUtil.getIsPrimeLauncher(context);
	}

	/*
	 * 更多主题按钮的点击监听
	 */
	public static void gotoMoreTheme(Context context) {
		// Sends a fixed store search URL through the same download path that theme items use.
		AppUtil.gotoDownload("https://play.google.com/store/search?q=go%20weather%20widget%20theme&c=apps", context);
	}

	/**
	 * 检测安装主包
	 * 
	 * @param context
	 * @return true:已经安装
	 */
	public static boolean existMainPackage(Context context) {
		return AppUtil.isAppExist(context, "com.sytadex.go.launcherex.gowidget.weatherwidget");
	}

	/**
	 * 设置下载GO桌面按钮的文字
	 * 
	 * @param context
	 */
	public static String getDownloadButtonText(Context context) {
		// Only the language code is compared, so Chinese in any region gets the hard-coded label;
		// other languages read the string resource.
		String language = Locale.getDefault().getLanguage();
		String downBtText;
		if (language.equals("zh")) {
			downBtText = "安装GO天气";
		} else {
			downBtText = context.getResources().getString(
					R.string.viewpage_setactive_download_launcher);
		}
		return downBtText;
	}

	/**
	 * 判断是否需要旧接口发送应用主题消息
	 * 
	 * @param context
	 * @return true:需要旧接口
	 */
	public static boolean isUseOldApply(Context context) {
		// Passes version 341 and true to the launcher version check; its result selects the older
		// apply-theme interface.
		return GoLauncherUtils.isGoLauncherNeedUpdata(context,
				341, true);
	}

	/**
	 * 判断是否是首次启动主题
	 * 
	 * @param context
	 * @return
	 */
	public static boolean getIsFirstOpen(Context context) {
		return ThemeUtils.getIsFirstOpen(context);
	}
}
