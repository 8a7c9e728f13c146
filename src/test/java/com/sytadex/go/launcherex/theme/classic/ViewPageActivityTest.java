/*
 * Drives ViewPageActivity under Robolectric with the main looper paused, so nothing delayed runs
 * until idle advances the clock. launch builds and resumes a fresh activity. mainPage waits out
 * the 9-second loading screen and taps begin, leaving the activity on its main page. Because the
 * ad SDKs never fill here, each test counts "loadAdBean" lines logged under AdSdkApi before and
 * after an action to see whether an ad load happened, and reads started activities, broadcasts,
 * dialogs and toasts from the shadows. Static ad and premium state is reset around every test.
 */
package com.sytadex.go.launcherex.theme.classic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jiubang.business.advert.util.AppUtil;
import com.sytadex.go.weatherex.systemwidgetskin.happynewyear.mia.R;

import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ViewPageActivityTest {
	/**
	 * Whether this package is installed decides whether the apply button applies the theme or
	 * sends the user to the store.
	 */
	static final String WEATHER = "com.sytadex.go.launcherex.gowidget.weatherwidget";
	Application mApp;
	ActivityController<ViewPageActivity> mController;
	ViewPageActivity mActivity;

	@Before
	public void setUp() {
		mApp = RuntimeEnvironment.getApplication();
		// These static flags outlive an activity, so they are reset to keep one test's ad outcome
		// from changing the next test's loading path.
		ADPreloader.sFacebookFailed = false;
		ADPreloader.sFacebookResulted = false;
	}

	@After
	public void tearDown() {
		AppUtil.setIsPrimeLauncher(false);
		// Clears ads ADPreloader holds statically, which would otherwise be reused by the next
		// test.
		ADPreloader.clearAD();
	}

	/**
	 * Runs every main-looper task that falls due within ms of virtual time, including delayed
	 * posts.
	 */
	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * A bare PackageInfo is enough for a getPackageInfo lookup on the package name to succeed.
	 */
	static void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/**
	 * Searches depth first for a visible TextView with exactly this text; contentEquals compares
	 * characters whatever the CharSequence type, and a hidden view prunes its subtree.
	 */
	static boolean shows(View view, String text) {
		if (!view.isShown()) {
			return false;
		}
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	boolean shows(int stringId) {
		return shows(mActivity.getWindow().getDecorView(), mApp.getString(stringId));
	}

	void launch() {
		mController = Robolectric.buildActivity(ViewPageActivity.class).setup();
		mActivity = mController.get();
	}

	/** Launches, waits out the loading screen and taps "begin". */
	void mainPage() {
		launch();
		idle(9000);
		mActivity.findViewById(R.id.welcome_click_to_begin).performClick();
		idle(500);
	}

	void click(int id) {
		mActivity.findViewById(id).performClick();
	}

	Intent nextStarted() {
		return shadowOf(mApp).getNextStartedActivity();
	}

	/**
	 * ShadowLog keeps every entry for the whole test, so callers compare counts taken before and
	 * after an action instead of using the total.
	 */
	static int adLoads() {
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdSdkApi")) {
			count += item.msg.startsWith("loadAdBean") ? 1 : 0;
		}
		return count;
	}

	@Test
	public void launchShowsLoadingThenWelcomeThenMainPage() {
		launch();
		// The first loading text comes from a literal, not a resource, so it is matched as
		// written.
		assertTrue(shows(mActivity.getWindow().getDecorView(), "Initializing..."));
		// The loading text changes every 3000 ms: decompressing at 3 s, optimizing at 6 s, and at
		// 9 s the loading screen has given way to the welcome page without showing its done text.
		idle(3000);
		assertTrue(shows(R.string.ad_loading_decompressing_text));
		idle(3000);
		assertTrue(shows(R.string.ad_loading_optimizing_text));
		idle(3000);
		assertFalse(shows(R.string.ad_loading_done_text));
		// No ad fills, so the welcome page shows the preset ad title, and three preview children
		// are laid out.
		assertTrue(shows(R.string.preset_facebook_ad_title));
		assertEquals(3, ((ViewGroup) mActivity.findViewById(R.id.welcome_preview)).getChildCount());
		View welcome = mActivity.findViewById(R.id.welcome);
		click(R.id.welcome_click_to_begin);
		idle(500);
		assertEquals(View.INVISIBLE, welcome.getVisibility());
		// One tap and 500 ms are enough to hide the welcome layer and switch the page state to
		// main.
		assertEquals(ViewPageActivity.PAGE_STATE_MAIN, mActivity.mPageState);
		ViewGroup pager = (ViewGroup) ((ViewGroup) mActivity.findViewById(R.id.preview_container)).getChildAt(0);
		// The pager holds two pages with one dot each; the current page's dot is the disabled one,
		// so dot 0 disabled means page 0 is showing.
		assertEquals(2, pager.getChildCount());
		ViewGroup dots = mActivity.findViewById(R.id.llayout);
		assertEquals(2, dots.getChildCount());
		assertFalse(dots.getChildAt(0).isEnabled());
		assertTrue(dots.getChildAt(1).isEnabled());
		assertEquals(View.VISIBLE, mActivity.findViewById(R.id.ad_viewpage_lucky_gift).getVisibility());
		// A running animation on the lucky-gift button shows its attention effect started with the
		// main page.
		assertNotNull(mActivity.findViewById(R.id.ad_viewpage_lucky_gift).getAnimation());
	}

	@Test
	public void swipeToSecondPageMovesDotAndShowsAd() {
		mainPage();
		View pager = ((ViewGroup) mActivity.findViewById(R.id.preview_container)).getChildAt(0);
		int width = pager.getWidth();
		int loads = adLoads();
		long t = SystemClock.uptimeMillis();
		// Drags from 90% to 10% of the width in eight steps of 10% at 100 ms each, releasing at
		// 900 ms; an 80% leftward drag moves the pager to page 1.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, width * 0.9f, 10, 0));
		for (int i = 1; i <= 8; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, width * (0.9f - i * 0.1f), 10, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, width * 0.1f, 10, 0));
		idle(1000);
		ViewGroup dots = mActivity.findViewById(R.id.llayout);
		assertTrue(dots.getChildAt(0).isEnabled());
		assertFalse(dots.getChildAt(1).isEnabled());
		// Reaching page 1 triggers exactly one ad load, and the progress view is gone because the
		// load ended with no fill.
		assertEquals(loads + 1, adLoads());
		assertEquals(View.GONE, mActivity.findViewById(R.id.ad_loading_progress).getVisibility());
	}

	@Test
	public void applyWithWeatherShowsAppliedDialogThenRecommended() {
		install(WEATHER);
		mainPage();
		// getNextStartedActivity removes the intent it returns, so this drains whatever mainPage
		// started and the final assertion sees only what the apply step started.
		nextStarted();
		click(R.id.viewpage_set_active);
		idle(100);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertNotNull(dialog.findViewById(R.id.set_activie_theme_success_text));
		// The success dialog appears, and the apply-theme broadcast is the first one sent.
		assertEquals(ThemeUtils.APPLY_THEME_ACTION, shadowOf(mApp).getBroadcastIntents().get(0).getAction());
		// By 1600 ms after the tap, the dialog has closed itself and RecommendedForYouActivity has
		// been started.
		idle(1500);
		assertFalse(dialog.isShowing());
		assertEquals(RecommendedForYouActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void applyWithoutWeatherOpensStoreAfterAd() {
		mainPage();
		Button apply = mActivity.findViewById(R.id.viewpage_set_active);
		assertEquals(mApp.getString(R.string.viewpage_setactive_download_launcher), apply.getText().toString());
		apply.performClick();
		idle(100);
		Intent intent = nextStarted();
		// Without the weather widget, the button opens the widget's market page through the Play
		// Store package, and no theme is applied.
		assertEquals("market://details?id=" + WEATHER, intent.getDataString());
		assertEquals("com.android.vending", intent.getPackage());
		assertTrue(shadowOf(mApp).getBroadcastIntents().isEmpty());
	}

	@Test
	public void storeFallsBackToHttpUrlWithoutStoreApp() {
		mainPage();
		String http = "https://play.google.com/store/apps/details?id=" + WEATHER;
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(mApp.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW, Uri.parse(http)), browser);
		// With activity checking on, startActivity throws for an intent nothing resolves; only the
		// https page has a resolver, so the market intent fails and the activity falls back to the
		// https URL.
		shadowOf(mApp).checkActivities(true);
		click(R.id.viewpage_set_active);
		idle(100);
		assertEquals(http, nextStarted().getDataString());
	}

	@Test
	public void downloadRecordsAndOpensStoreOrToastsWhileDownloading() {
		mainPage();
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(mApp, GoDownloadService.class);
		ActivityManager am = (ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE);
		// Reporting GoDownloadService as running makes the download button only toast and start
		// nothing.
		shadowOf(am).setServices(Collections.singletonList(running));
		click(R.id.download);
		assertEquals("Being downloaded, please view the notification bar", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());
		shadowOf(am).setServices(Collections.<ActivityManager.RunningServiceInfo>emptyList());
		click(R.id.download);
		// With no download running, the button opens the store page, stores the package in
		// theme_state, and sets the apply-theme flag that a later launcher start consumes (see
		// ThemeControlReceiverTest).
		assertEquals("market://details?id=" + WEATHER, nextStarted().getDataString());
		assertEquals(WEATHER, mApp.getSharedPreferences("theme_state", 0).getString("current_go_app_download_pkg", null));
		assertTrue(ThemeUtils.getApplyThemeFlag(mApp));
	}

	@Test
	public void freeWallpapersOpensSearchAfterAdOrAlbumForPremium() {
		mainPage();
		click(R.id.viewpage_free_wallpapers);
		idle(100);
		// Free users reach the store search after 100 ms, once the no-fill ad step has passed.
		assertEquals("https://play.google.com/store/search?q=go%20weather%20widget%20theme&c=apps", nextStarted().getDataString());
		AppUtil.setIsPrimeLauncher(true);
		mainPage();
		click(R.id.viewpage_free_wallpapers);
		// A premium user opens the wallpaper album at once, with no idle needed.
		assertEquals(cn.m15.demo.wpalbum.activity.MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void titleButtonOpensAdWall() {
		mainPage();
		click(R.id.title_button);
		boolean opened = false;
		// The ad wall is seen only through a log line starting with "clickWall".
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			opened |= item.msg.startsWith("clickWall");
		}
		assertTrue(opened);
	}

	@Test
	public void luckyGiftShufflesThenShowsNetErrorOnce() {
		mainPage();
		ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
		int children = decor.getChildCount();
		click(R.id.ad_viewpage_lucky_gift);
		// The shuffle view is added to the decor above the existing children, at index children.
		assertTrue(decor.getChildAt(children) instanceof ShuffleView);
		int loads = adLoads();
		// The shuffle's ad load comes between 2900 ms and 3100 ms after the tap; afterwards the
		// shuffle view is removed and one error dialog shows.
		idle(2900);
		assertEquals(loads, adLoads());
		idle(200);
		assertEquals(loads + 1, adLoads());
		assertEquals(children, decor.getChildCount());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		idle(15000);
		// After 15 more seconds the latest dialog is still the same one, so no second error dialog
		// was opened.
		assertSame(dialog, ShadowDialog.getLatestDialog());
	}

	@Test
	public void luckyFillerIconFailureEndsRoundWithOneError() throws Exception {
		mainPage();
		ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
		int children = decor.getChildCount();
		LuckyAD lucky = mActivity.mLuckyAD;
		lucky.startBalloonAnimation();
		// Drops every pending step of the balloon animation, so only the dialog path called next
		// runs.
		lucky.mHandler.removeCallbacksAndMessages(null);
		// The filler bean is private, so reflection sets an empty AdInfoBean; its icon cannot
		// load, which drives the failure path.
		java.lang.reflect.Field filler = LuckyAD.class.getDeclaredField("mFillerAdBean");
		filler.setAccessible(true);
		filler.set(lucky, new com.jiubang.commerce.ad.bean.AdInfoBean());
		lucky.showLeftNavigatorAdDialog();
		idle(100);
		assertEquals(children, decor.getChildCount());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		idle(15000);
		assertSame(dialog, ShadowDialog.getLatestDialog());
	}

	@Test
	public void exitCountsDownAndClosesAfterAd() {
		mainPage();
		click(R.id.exit_no_thanks_btn);
		idle(10);
		// The countdown starts at 10, and since no ad fills, finish has already been requested 10
		// ms after the tap.
		assertEquals("Waiting... (10)", ((Button) mActivity.findViewById(R.id.exit_no_thanks_btn)).getText().toString());
		assertTrue(mActivity.isFinishing());
	}

	/**
	 * Goes through dispatchKeyEvent with a down then an up, so any key handling in the activity
	 * sees the press, not only onBackPressed.
	 */
	void pressBack() {
		mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backKeySwallowedOnFirstShowingWithoutLauncher() {
		launch();
		// On the first showing, without the launcher installed, back is swallowed; saving
		// first-show as false makes the next activity finish on back.
		pressBack();
		assertFalse(mActivity.isFinishing());
		new PurchaseStateManager(mApp, mApp.getPackageName()).saveFirstShowViewPage(false);
		// launch replaces mController and mActivity; the earlier activity is left as it was.
		launch();
		pressBack();
		assertTrue(mActivity.isFinishing());
	}

	@Test
	public void backFollowsPageState() {
		install(WEATHER);
		launch();
		// During loading, back is ignored even with the weather widget installed.
		mActivity.onBackPressed();
		assertFalse(mActivity.isFinishing());
		// no ad fills: the loading time-out alone leads to the welcome page
		idle(9000);
		assertEquals(ViewPageActivity.PAGE_STATE_WELCOME, mActivity.mPageState);
		// On the welcome page, back finishes at once.
		mActivity.onBackPressed();
		assertTrue(mActivity.isFinishing());
		mainPage();
		int loads = adLoads();
		// On the main page, back loads one exit ad and then finishes, both within 100 ms.
		mActivity.onBackPressed();
		idle(100);
		assertEquals(loads + 1, adLoads());
		assertTrue(mActivity.isFinishing());
	}

	@Test
	public void closingSchedulesLauncherCheckOnLaterShowings() {
		// Both launches run past the 10.5-second mark before destroy, so each counts as a full
		// showing.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AlarmManager alarms = (AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE);
		launch();
		idle(10500);
		mController.destroy();
		// The first showing schedules no alarm when it closes.
		assertNull(shadowOf(alarms).getNextScheduledAlarm());
		launch();
		idle(10500);
		// now is read just before destroy, so the alarm should fall 30 minutes (1,800,000 ms)
		// after it, within a 1000 ms tolerance.
		long now = System.currentTimeMillis();
		mController.destroy();
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertTrue(Math.abs(alarm.getTriggerAtMs() - now - 1800000) < 1000);
		// The alarm's PendingIntent carries the same check action that ThemeControlReceiverTest
		// sends, spelled as it stands, with this package as packageName.
		Intent check = shadowOf(alarm.operation).getSavedIntent();
		assertEquals("com.sytadex.go.launhcerex.action.check_golauncherex_exist", check.getAction());
		assertEquals(mApp.getPackageName(), check.getStringExtra("packageName"));
	}
}
