/*
 * Drives AdActivity under Robolectric, built with each adintent_id extra, and checks what leaving
 * it by the close text or by Back does for that id. An id may open a store page, broadcast the
 * apply-theme action and show a RecommendDialog, return to ViewPageActivity with id 0, or only
 * show a toast while GoDownloadService is running.
 */
package com.sytadex.go.launcherex.theme.classic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.sytadex.go.weatherex.systemwidgetskin.happynewyear.mia.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdActivityTest {
	private static final String STORE = "https://play.google.com/store/";
	private static final String SEARCH = STORE + "search?q=go%20weather%20widget%20theme&c=apps";
	private static final String WIDGET = STORE + "apps/details?id=com.sytadex.go.launcherex.gowidget.weatherwidget";
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Builds and sets up a fresh activity with the given id, leaves it, asserts it is finishing,
	 * and returns the next activity the application started, or null when none was.
	 */
	private Intent leave(int id, boolean back) {
		AdActivity a = Robolectric.buildActivity(AdActivity.class,
				new Intent(app, AdActivity.class).putExtra("adintent_id", id)).setup().get();
		if (back) {
			a.onBackPressed();
		} else {
			a.findViewById(R.id.closeTextView).performClick();
		}
		assertTrue(a.isFinishing());
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void closeActsById() {
		assertEquals(SEARCH, leave(1, false).getDataString());
		assertEquals(STORE + "apps/details?id=com.sytadex.go.launcherex.theme.zt.darklord.tony",
				leave(2, false).getDataString());

		assertNull(leave(3, false));
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals(ThemeUtils.APPLY_THEME_ACTION, sent.get(sent.size() - 1).getAction());
		assertTrue(ShadowDialog.getLatestDialog() instanceof RecommendDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		Intent home = leave(4, false);
		assertEquals(ViewPageActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(0, home.getIntExtra("adintent_id", -1));

		// Id 6 opens the widget page and sets the apply-theme flag, id 10 shares the search page
		// with id 1, and id 7 starts nothing.
		assertEquals(WIDGET, leave(6, false).getDataString());
		assertTrue(ThemeUtils.getApplyThemeFlag(app));
		assertEquals(SEARCH, leave(10, false).getDataString());
		assertNull(leave(7, false));
	}

	@Test
	public void backActsByIdAndToastsWhileDownloading() {
		assertEquals(SEARCH, leave(1, true).getDataString());
		ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
		info.service = new ComponentName(app, GoDownloadService.class);
		// With GoDownloadService listed as running, Back on id 6 shows a toast instead of opening
		// the store and leaves the flag unset.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(info));
		assertNull(leave(6, true));
		assertEquals("Being downloaded, please view the notification bar", ShadowToast.getTextOfLatestToast());
		assertFalse(ThemeUtils.getApplyThemeFlag(app));
	}
}
