/*
 * Looks for the attached apk in the root of the assets, and names the file it is merged to on
 * external storage.
 */
package com.sytadex.go.launcherex.theme.classic;

import android.content.Context;

import java.io.IOException;
import java.util.Arrays;

/**
 * Finds the weather-widget apk attached to this app's assets, and where it is merged on external
 * storage.
 */
public class MergeUtil {
	/** The attached apk's name in the assets. */
	public static final String ATTACH_APK_NAME = "GOWeatherEX.apk";

	public static AttachInfo getAttachInfo(Context context) {
		boolean isAttach = false;
		try {
			// Only the top level of the assets is listed, so the apk counts only when it is stored
			// there; an IOException leaves the answer false.
			isAttach = Arrays.asList(context.getAssets().list("")).contains(ATTACH_APK_NAME);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new AttachInfo(isAttach);
	}

	public static String getMergeFileName() {
		return Constants.THEME_INFO_PATH + ATTACH_APK_NAME;
	}
}
