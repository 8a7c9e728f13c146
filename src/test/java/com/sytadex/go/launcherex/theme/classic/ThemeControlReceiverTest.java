/*
 * Drives ThemeControlReceiver by calling onReceive directly with an intent that carries this
 * package's name as packageName. It covers two actions. On a launcher start, the receiver sends
 * one apply-theme broadcast when the pending flag is set, then clears the flag. On an existence
 * check, it posts notification 10010 unless a GoLauncherUtilsTest.GO activity answers
 * com.sytadex.go.launcherex.MAIN, and it does so at most once per 10 days, timed by the marker
 * file's modification time. The GoLauncherUtilsTest helpers install packages and activities to
 * change what the receiver finds.
 */
package com.sytadex.go.launcherex.theme.classic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeControlReceiverTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager nm = app.getSystemService(NotificationManager.class);
	/**
	 * The file's existence and modification time record the last notification, and the 10-day rule
	 * is judged from them.
	 */
	private final File marker = new File(Constants.THEME_INFO_PATH + "notification.txt");

	@Before
	public void setUp() {
		// Runs before each test: storage is reported mounted, and the marker left by an earlier
		// test is removed, so the first check always notifies.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		marker.delete();
	}

	private void receive(String action) {
		new ThemeControlReceiver().onReceive(app, new Intent(action).putExtra("packageName", app.getPackageName()));
	}

	private void start() {
		receive("com.jiubang.intent.action.LAUNCHER_START");
	}

	private Notification check() {
		receive("com.sytadex.go.launhcerex.action.check_golauncherex_exist");
		// Returns null when the check posted nothing under id 10010.
		return shadowOf(nm).getNotification(10010);
	}

	@Test
	public void launcherStartAppliesPendingThemeOnce() {
		ThemeUtils.activeApplyThemeFlag(app);
		start();
		// Exactly one broadcast: the apply-theme intent, with this package as pkgname.
		assertEquals(1, shadowOf(app).getBroadcastIntents().size());
		Intent sent = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals(ThemeUtils.APPLY_THEME_ACTION, sent.getAction());
		assertEquals(app.getPackageName(), sent.getStringExtra("pkgname"));
		assertFalse(ThemeUtils.getApplyThemeFlag(app));
		// The first start cleared the flag, so this one sends nothing and the count stays at 1.
		start();
		assertEquals(1, shadowOf(app).getBroadcastIntents().size());
	}

	@Test
	public void launcherStartWithLauncherBelow154SendsNothing() {
		// Version 153 is below the 154 floor named by the test, so the pending flag produces no
		// broadcast.
		GoLauncherUtilsTest.install(GoLauncherUtilsTest.GO, 153, null);
		ThemeUtils.activeApplyThemeFlag(app);
		start();
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
	}

	@Test
	public void launcherCheckNotifiesAtMostEvery10Days() {
		Notification n = check();
		assertNotNull(n);
		// The notification's PendingIntent opens ViewPageActivity with gotodownload set to 2.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(ViewPageActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(2, open.getIntExtra("gotodownload", 0));
		assertTrue(marker.exists());
		nm.cancel(10010);
		// The marker was just written, so a check within 10 days posts nothing.
		assertNull(check());
		// Backdating by 11 days (11 × 86,400,000 = 950,400,000 ms) puts the last notification
		// outside the 10-day window, so the next check notifies again.
		marker.setLastModified(System.currentTimeMillis() - 11L * 86400000);
		assertNotNull(check());
	}

	@Test
	public void launcherCheckWithLauncherInstalledNotifiesNothing() {
		// A GO activity that answers this action counts as the launcher being present, so the
		// check makes neither a notification nor a marker.
		GoLauncherUtilsTest.addActivity(GoLauncherUtilsTest.GO, new IntentFilter("com.sytadex.go.launcherex.MAIN"));
		assertNull(check());
		assertFalse(marker.exists());
	}
}
