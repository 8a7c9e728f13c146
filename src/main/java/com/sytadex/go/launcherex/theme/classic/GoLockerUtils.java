/*
 * Checks by package name, through AppUtil.isAppExist, whether the locker app GOLOCKER_PACKAGE is
 * installed.
 */
package com.sytadex.go.launcherex.theme.classic;

import android.content.Context;

import com.jiubang.business.advert.util.AppUtil;

public class GoLockerUtils {
	public static final String GOLOCKER_PACKAGE = "com.jiubang.goscreenlock";

	/**
	 * @return true when the locker app is installed
	 */
	public static boolean isExistGoLocker(Context context) {
		return AppUtil.isAppExist(context, GOLOCKER_PACKAGE);
	}
}
