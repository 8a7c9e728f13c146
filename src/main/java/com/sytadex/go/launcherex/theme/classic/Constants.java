/*
 * Holds the external-storage folder under which GoDownloadService and MergeUtil build their file
 * paths.
 */
package com.sytadex.go.launcherex.theme.classic;

import android.os.Environment;

public class Constants {
	/** This app's folder on external storage, ending in "/". */
	public static final String THEME_INFO_PATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/GOTheme/classic/";
}
