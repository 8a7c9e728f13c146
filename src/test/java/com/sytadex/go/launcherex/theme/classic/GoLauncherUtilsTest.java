/*
 * Tests GoLauncherUtils against Robolectric's package manager, the telephony shadow and a local
 * HTTP server. It covers launching a launcher by package or by a fallback component, opening a
 * browser, and deciding a China user from the SIM and then the locale. It also covers listing
 * launchers, downloading an apk through GoDownloadService to the theme path, preference round
 * trips, and update checks by version and channel uid. The default locale is restored and the
 * server stopped after each test.
 */
package com.sytadex.go.launcherex.theme.classic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;
import com.sytadex.go.weatherex.systemwidgetskin.happynewyear.mia.R;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GoLauncherUtilsTest {
	static final String GO = "com.sytadex.go.launcherex";
	private final Application app = RuntimeEnvironment.getApplication();
	private final Locale locale = Locale.getDefault();
	/**
	 * The place a finished download is expected: the theme info path joined with the download_name
	 * string.
	 */
	private final File target = new File(Constants.THEME_INFO_PATH + app.getString(R.string.download_name));
	private HttpServer server;

	@After
	public void tearDown() {
		Locale.setDefault(locale);
		if (server != null) {
			server.stop(0);
		}
	}

	/**
	 * Installs or replaces a package with the given version; a non-null uid goes into the
	 * application's meta-data under "uid", where GetGOUidUtil reads it.
	 */
	static void install(String pkg, int version, String uid) {
		PackageInfo p = new PackageInfo();
		p.packageName = pkg;
		p.versionCode = version;
		p.applicationInfo = new ApplicationInfo();
		p.applicationInfo.packageName = pkg;
		if (uid != null) {
			p.applicationInfo.metaData = new Bundle();
			p.applicationInfo.metaData.putString("uid", uid);
		}
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
	}

	/**
	 * Registers a Main activity for the package and attaches the filter, so intent queries for
	 * that action and category resolve to it.
	 */
	static ComponentName addActivity(String pkg, IntentFilter filter) {
		ComponentName cn = new ComponentName(pkg, pkg + ".Main");
		var pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.addActivityIfNotPresent(cn);
		pm.addIntentFilterForActivity(cn, filter);
		return cn;
	}

	@Test
	public void startsLauncherAndBrowser() throws Throwable {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
		f.addCategory(Intent.CATEGORY_LAUNCHER);
		ComponentName cn = addActivity("a.launcher", f);
		GoLauncherUtils.startGoLauncher(a, "a.launcher", null);
		assertEquals(cn, shadowOf(a).getNextStartedActivity().getComponent());
		ComponentName other = new ComponentName("b.missing", "b.missing.Main");
		// When the package has no launchable activity, the given component is started with
		// ACTION_MAIN instead.
		GoLauncherUtils.startGoLauncher(a, "b.missing", other);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, i.getAction());
		assertEquals(other, i.getComponent());
		assertTrue(GoLauncherUtils.gotoBrowser(app, "http://x.example/"));
		i = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("http://x.example/", i.getDataString());
		// A null url opens nothing and returns false.
		assertFalse(GoLauncherUtils.gotoBrowser(app, null));
	}

	@Test
	public void isCnUserBySimThenLocale() {
		TelephonyManager tm = app.getSystemService(TelephonyManager.class);
		Locale.setDefault(Locale.US);
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(tm).setSimOperator("46001");
		// A ready SIM decides by its operator even under a US locale; with the SIM absent, the
		// result falls back to the default locale.
		assertTrue(GoLauncherUtils.isCnUser(app));
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		assertFalse(GoLauncherUtils.isCnUser(app));
		Locale.setDefault(Locale.CHINA);
		assertTrue(GoLauncherUtils.isCnUser(app));
	}

	@Test
	public void getAllGoLauncherListsLauncherActivities() {
		// An activity answering this package's MAIN action in the GO package comes back as the
		// single Result.
		ComponentName cn = addActivity(GO, new IntentFilter("com.sytadex.go.launcherex.MAIN"));
		List<Result> all = GoLauncherUtils.getAllGoLauncher(app);
		assertEquals(1, all.size());
		assertEquals(GO, all.get(0).packageName);
		assertEquals(cn, all.get(0).componentName);
	}

	/**
	 * Starts the download and checks which service was started, then runs it. It polls up to 500
	 * times at 20 ms (about 10 s), idling the main looper each time, until the service stops
	 * itself.
	 */
	private GoDownloadService download(String url) throws Exception {
		GoLauncherUtils.downloadGoLauncher(app, url);
		Intent i = shadowOf(app).getNextStartedService();
		assertEquals(GoDownloadService.class.getName(), i.getComponent().getClassName());
		GoDownloadService s = Robolectric.buildService(GoDownloadService.class, i).create().startCommand(0, 1).get();
		for (int n = 0; n < 500 && !shadowOf(s).isStoppedBySelf(); n++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(shadowOf(s).isStoppedBySelf());
		return s;
	}

	private void serve(int code, byte[] body) throws Exception {
		// Port 0 lets the system pick a free port, which url() reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			x.sendResponseHeaders(code, body.length);
			x.getResponseBody().write(body);
			x.close();
		});
		server.start();
	}

	private String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/go.apk";
	}

	@Test
	public void downloadGoLauncherSavesFile() throws Exception {
		// Storage is reported mounted so the download can be saved to the target.
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		byte[] body = "apk-bytes".getBytes();
		serve(200, body);
		download(url());
		assertArrayEquals(body, Files.readAllBytes(target.toPath()));
	}

	@Test
	public void failedDownloadStopsAndLeavesNoFile() throws Exception {
		// HTTP 404, then a closed port
		serve(404, "no".getBytes());
		download(url());
		assertFalse(target.exists());
		// Stopping the server makes the same url refuse connections; the service must still stop
		// itself and leave no file.
		server.stop(0);
		download(url());
		assertFalse(target.exists());
	}

	@Test
	public void preferencesRoundTrip() {
		assertFalse(GoLauncherUtils.isGoLauncherUninstalled(app));
		GoLauncherUtils.setGoLauncherUninstalled(app, true);
		assertTrue(GoLauncherUtils.isGoLauncherUninstalled(app));
		GoLauncherUtils.setShowUpgradeDialog(app, true);
		GoLauncherUtils.setShowUpgradeDialogCount(app, 3);
		assertTrue(GoLauncherUtils.isShowUpgradeDialog(app));
		assertEquals(3, GoLauncherUtils.getShowUpgradeDialogCount(app));
	}

	@Test
	public void needUpdateByVersionAndChannelUid() {
		// Version 300 with uid 200: a required version of 310 needs an update, while 300 does not.
		install(GO, 300, "200");
		assertEquals("200", GetGOUidUtil.getUid(app, GO));
		assertTrue(GoLauncherUtils.isGoLauncherNeedUpdata(app, 310, true));
		assertFalse(GoLauncherUtils.isGoLauncherNeedUpdata(app, 300, true));
		install(GO, 300, "900");
		// Uid 900 with the flag true suppresses the update at 310; with the flag false, the
		// version alone decides.
		assertFalse(GoLauncherUtils.isGoLauncherNeedUpdata(app, 310, true));
		assertTrue(GoLauncherUtils.isGoLauncherNeedUpdata(app, 310, false));
		install(GO, 300, "9001");
		assertTrue(GoLauncherUtils.is200ChannelUid(app));
		install(GO, 300, "90012");
		assertFalse(GoLauncherUtils.is200ChannelUid(app));
	}
}
