/*
 * Checks ThemeOperations' helpers and the apply-theme broadcast under Robolectric. The premium
 * answer follows AppUtil's test switch, and the store and install checks go through started
 * intents and the shadow package manager. The download button text follows the default locale,
 * ThemeUtils.sendApplyTheme picks the old or new broadcast by GO launcher version, and XMLParser
 * reads a single attribute from the app_config resource. tearDown puts back the static state the
 * tests change.
 */
package com.sytadex.go.launcherex.theme.classic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.jiubang.business.advert.util.AppUtil;
import com.sytadex.go.weatherex.common.XMLParser;
import com.sytadex.go.weatherex.systemwidgetskin.happynewyear.mia.R;

import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeOperationsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final Locale locale = Locale.getDefault();

	@After
	public void tearDown() {
		// The premium switch and the default Locale are JVM-wide, so both are restored; otherwise
		// later tests in the same run would inherit them.
		AppUtil.setIsPrimeLauncher(false);
		Locale.setDefault(locale);
	}

	@Test
	public void premiumOnlyWhenSet() {
		assertFalse(ThemeOperations.isPremiumUser(app));
		AppUtil.setIsPrimeLauncher(true);
		assertTrue(ThemeOperations.isPremiumUser(app));
	}

	@Test
	public void gotoMoreThemeOpensStoreSearch() {
		ThemeOperations.gotoMoreTheme(app);
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		// Only the search prefix is pinned; the query text is left free.
		assertTrue(i.getDataString().startsWith("https://play.google.com/store/search?q="));
	}

	@Test
	public void existMainPackageFollowsInstall() {
		assertFalse(ThemeOperations.existMainPackage(app));
		// existMainPackage turns true once the weather widget package is installed.
		GoLauncherUtilsTest.install("com.sytadex.go.launcherex.gowidget.weatherwidget", 1, null);
		assertTrue(ThemeOperations.existMainPackage(app));
	}

	@Test
	public void downloadTextByLanguage() {
		Locale.setDefault(Locale.CHINA);
		// A Chinese default locale gets a fixed Chinese label, while US gets the string resource.
		assertEquals("安装GO天气", ThemeOperations.getDownloadButtonText(app));
		Locale.setDefault(Locale.US);
		assertEquals(app.getString(R.string.viewpage_setactive_download_launcher), ThemeOperations.getDownloadButtonText(app));
	}

	@Test
	public void oldLauncherWithCnUidGetsOldApply() {
		// With "200" as the third argument, version 300 gets the old action carrying only pkgname,
		// and version 341 gets the current action with type 1. Each send appends to the shadow's
		// broadcast list in order, so index 0 is the old form.
		GoLauncherUtilsTest.install(GoLauncherUtilsTest.GO, 300, "200");
		ThemeUtils.sendApplyTheme(app);
		GoLauncherUtilsTest.install(GoLauncherUtilsTest.GO, 341, "200");
		ThemeUtils.sendApplyTheme(app);
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		Intent old = sent.get(0), cur = sent.get(1);
		assertEquals(ThemeUtils.OLD_APPLY_THEME_ACTION, old.getAction());
		assertEquals(app.getPackageName(), old.getStringExtra("pkgname"));
		assertEquals(ThemeUtils.APPLY_THEME_ACTION, cur.getAction());
		assertEquals(1, cur.getIntExtra("type", 0));
	}

	@Test
	public void firstOpenOnlyOnce() {
		// The first call answers true and records that it happened, so every later call on the
		// same app data answers false.
		assertTrue(ThemeOperations.getIsFirstOpen(app));
		assertFalse(ThemeOperations.getIsFirstOpen(app));
	}

	@Test
	public void parseAppConfigReadsOrNull() {
		// parseAppConfig returns the named attribute of the named element, and null when either
		// the element or the attribute is missing.
		assertEquals("http://127.0.0.1:18084/themes", XMLParser.parseAppConfig(app, R.xml.app_config, "theme-list", "url"));
		assertNull(XMLParser.parseAppConfig(app, R.xml.app_config, "nothing", "url"));
		assertNull(XMLParser.parseAppConfig(app, R.xml.app_config, "theme-list", "nothing"));
	}
}
