/**
 * Stand-in for the theme library's Application class, which the manifest names: it carries the
 * theme's statistics id and runs delayed work on the main thread.
 */
package com.jiubang.business;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

public class ThemeApplication extends Application {
	/** The id this theme reports to the statistics module. */
	public static final String THEME_MAP_ID = "happynewyear.mia";

	private static Handler sMainHandler;

	/** Runs the runnable on the main thread after delayMillis. Callable from any thread. */
	public static void postRunOnUiThread(Runnable runnable, long delayMillis) {
		getMainHandler().postDelayed(runnable, delayMillis);
	}

	private static synchronized Handler getMainHandler() {
		Looper mainLooper = Looper.getMainLooper();
		if (sMainHandler == null || sMainHandler.getLooper() != mainLooper) {
			sMainHandler = new Handler(mainLooper);
		}
		return sMainHandler;
	}
}
