/*
 * A fixed flag for whether the attached weather-widget apk was found; MergeUtil.getAttachInfo
 * builds it.
 */
package com.sytadex.go.launcherex.theme.classic;

/**
 * Whether this app carries an attached weather-widget apk in its assets.
 */
public class AttachInfo {
	private boolean mIsAttachApk;

	public AttachInfo(boolean isAttachApk) {
		mIsAttachApk = isAttachApk;
	}

	public boolean isAttachApk() {
		return mIsAttachApk;
	}
}
