/*
 * Plain holder filled field by field from one JSON object of the theme list.
 */
package com.sytadex.go.launcherex.theme.classic;

/**
 * One recommended theme of the list that ThemeRequestControl requests.
 */
public class ThemeInfo {
	public String mPkgname;
	/** URL of the theme's preview image. */
	public String mPreview;
	public String mName;
}
