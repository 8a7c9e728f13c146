/*
 * Stores a first-show flag in a preferences file whose name starts with pkgName, so each package
 * name passed in gets its own file.
 */
package com.sytadex.go.launcherex.theme.classic;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps this theme's page state in SharedPreferences, one file per package.
 */
public class PurchaseStateManager {
	private static final String KEY_FIRST_SHOW_VIEW_PAGE = "first_show_view_page";

	private SharedPreferences mPreferences;

	public PurchaseStateManager(Context context, String pkgName) {
		mPreferences = context.getSharedPreferences(pkgName + "_purchase_state", Context.MODE_PRIVATE);
	}

	/**
	 * @return true until saveFirstShowViewPage(false) was called
	 */
	public boolean isFirstShowViewPage() {
		return mPreferences.getBoolean(KEY_FIRST_SHOW_VIEW_PAGE, true);
	}

	public void saveFirstShowViewPage(boolean isFirst) {
		// commit writes synchronously, so the value is on disk before the call returns.
		mPreferences.edit().putBoolean(KEY_FIRST_SHOW_VIEW_PAGE, isFirst).commit();
	}
}
