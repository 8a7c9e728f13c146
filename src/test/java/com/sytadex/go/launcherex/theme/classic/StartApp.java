/*
 * Starts the app the way a home screen would: it asks the package manager for this package's
 * MAIN/LAUNCHER activity, builds that activity under Robolectric with the same intent, lets the
 * paused main looper run 9.5 seconds of posted work, and then prints every visible non-empty text
 * in the window, depth first.
 */
package com.sytadex.go.launcherex.theme.classic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a launcher does and prints the texts on screen. Not a test
 * (surefire's default includes skip it); run it with mvn -q test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> infos = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0);
		// Takes the first match only; if the manifest declares no launcher activity, get(0) throws
		// IndexOutOfBoundsException.
		Class<? extends Activity> cls = Class.forName(infos.get(0).activityInfo.name)
				.asSubclass(Activity.class);
		// setClassName pins the launcher intent to the resolved class, so the activity receives
		// that intent; setup() runs create, start and resume and makes the window visible.
		Activity activity = Robolectric.buildActivity(cls, main.setClassName(
				RuntimeEnvironment.getApplication(), cls.getName())).setup().get();
		// Advances the main looper's clock, so delayed posts due within 9.5 s run before the print
		// and timed screens have moved on.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9500));
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		// isShown is false for every view under a hidden ancestor, so returning here prunes the
		// whole subtree.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
