/*
 * Plain holder of one found launcher's package, label, component and existence flag.
 */
package com.sytadex.go.launcherex.theme.classic;

import android.content.ComponentName;

/**
 * One installed launcher found by GoLauncherUtils.getAllGoLauncher.
 */
public class Result {
	public boolean isExist;
	public String packageName;
	public String labelName;
	public ComponentName componentName;
}
