/*
 * Tests FacebookNativeAdContainer, inflated from the lucky_ad layout, together with ADPreloader's
 * static ad and state maps. With no ad, a container shows preset texts, a preset cover and a link;
 * it can also bind a loaded NativeAd's texts and media and register its root for clicks, or show
 * texts the caller gives. The preset cover's height follows the width, less a shrink value.
 * ADPreloader's static flags and ads are reset before and after each test, so preloads do not leak
 * between tests.
 */
package com.sytadex.go.launcherex.theme.classic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.sytadex.go.weatherex.systemwidgetskin.happynewyear.mia.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacebookNativeAdContainerTest {
	/**
	 * Stands in for a loaded ad with fixed texts; its empty body is expected to hide the body
	 * view, and destroy and registration calls are recorded for the assertions.
	 */
	static class Fake extends NativeAd {
		boolean destroyed;
		View registered;
		Fake(Context c) { super(c, "f"); }
		@Override public boolean isAdLoaded() { return true; }
		@Override public String getAdTitle() { return "Title"; }
		@Override public String getAdBody() { return ""; }
		@Override public String getAdCallToAction() { return "Open"; }
		@Override public void destroy() { destroyed = true; super.destroy(); }
		@Override public void registerViewForInteraction(View v) { registered = v; }
	}

	Activity act;

	@Before
	public void setUp() {
		// Clears statics before the activity is built, so a prior test's leftovers cannot affect
		// it.
		reset();
		act = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void reset() {
		ADPreloader.sFacebookFailed = false;
		ADPreloader.sFacebookResulted = false;
		ADPreloader.clearAD();
	}

	FacebookNativeAdContainer inflate() {
		return (FacebookNativeAdContainer) LayoutInflater.from(act).inflate(R.layout.lucky_ad, null);
	}

	/**
	 * Installs the com.facebook.katana package, which is needed for preload and key-based binding;
	 * without it the recommended screen shows the preset and sets sFacebookFailed.
	 */
	void installKatana() {
		PackageInfo pi = new PackageInfo();
		pi.packageName = "com.facebook.katana";
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pi.packageName;
		shadowOf(act.getPackageManager()).installPackage(pi);
	}

	static String text(View c, int id) {
		return ((TextView) c.findViewById(id)).getText().toString();
	}

	/**
	 * Measures at an exact width and unbounded height, then reads the height the container gave
	 * the preset cover while measuring.
	 */
	static int coverHeight(View c, int w) {
		c.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return c.findViewById(R.id.presetCover).getLayoutParams().height;
	}

	void assertPreset(View c) {
		assertEquals(act.getString(R.string.preset_facebook_ad_title), text(c, R.id.nativeAdTitle));
		assertEquals(act.getString(R.string.preset_facebook_ad_body), text(c, R.id.nativeAdBody));
		assertEquals(act.getString(R.string.preset_facebook_ad_action), text(c, R.id.nativeAdCallToAction));
		assertEquals(View.GONE, c.findViewById(R.id.nativeAdMedia).getVisibility());
		assertEquals(View.VISIBLE, c.findViewById(R.id.presetCover).getVisibility());
	}

	void assertBound(View c) {
		assertEquals("Title", text(c, R.id.nativeAdTitle));
		assertEquals("Open", text(c, R.id.nativeAdCallToAction));
		assertEquals(View.GONE, c.findViewById(R.id.nativeAdBody).getVisibility());
		assertEquals(View.VISIBLE, c.findViewById(R.id.nativeAdMedia).getVisibility());
		assertEquals(View.GONE, c.findViewById(R.id.presetCover).getVisibility());
	}

	@Test
	public void recommendedScreenShowsPresetWithoutFacebookApp() {
		Activity a = Robolectric.buildActivity(RecommendedForYouActivity.class).setup().get();
		View c = a.findViewById(R.id.facebook_native_ad_container);
		assertPreset(c);
		assertTrue(ADPreloader.sFacebookFailed);
		// 120x63 preset cover at width 600, no shrink, scale type left alone
		assertEquals(315, coverHeight(c, 600));
		// The 315 above is 600 × 63 / 120; with no shrink, the cover keeps FIT_CENTER.
		assertEquals(ImageView.ScaleType.FIT_CENTER, ((ImageView) c.findViewById(R.id.presetCover)).getScaleType());
		c.findViewById(R.id.nativeAdCallToAction).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(a.getString(R.string.preset_facebook_ad_link), i.getDataString());
	}

	@Test
	public void shrinkCropsPresetAndCallerContentStopsResizing() {
		FacebookNativeAdContainer c = inflate();
		c.initAD(0, 10);
		// A shrink of 10 lowers the cover height from 315 to 284 and switches the cover to
		// CENTER_CROP.
		assertEquals(315 - 31, coverHeight(c, 600));
		assertEquals(ImageView.ScaleType.CENTER_CROP, ((ImageView) c.findViewById(R.id.presetCover)).getScaleType());
		boolean[] clicked = {false};
		c.initADWithArgs("T", "B", "Go", null, v -> clicked[0] = true);
		assertEquals("T", text(c, R.id.nativeAdTitle));
		assertEquals("B", text(c, R.id.nativeAdBody));
		assertEquals("Go", text(c, R.id.nativeAdCallToAction));
		assertEquals(View.GONE, c.findViewById(R.id.cover).getVisibility());
		// After caller content is set, measuring at width 300 still gives 284, so the cover height
		// no longer follows the width.
		assertEquals(284, coverHeight(c, 300));
		c.findViewById(R.id.facebook_native_ad).performClick();
		assertTrue(clicked[0]);
	}

	@Test
	public void failedPreloadIsReplayedAndLateErrorGoesToContainer() {
		installKatana();
		// The preload starts in INIT and becomes ERROR only after the looper delivers the no-fill
		// result, which also sets both static flags.
		ADPreloader.preloadFacebookNativeAD(act, 0, "id");
		assertEquals(ADPreloader.FB_NATIVE_AD_STATE_INIT, ADPreloader.getFacebookNativeADState(0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ADPreloader.FB_NATIVE_AD_STATE_ERROR, ADPreloader.getFacebookNativeADState(0));
		assertTrue(ADPreloader.sFacebookFailed && ADPreloader.sFacebookResulted);
		// Clearing sFacebookFailed here lets the second half show that a late error does not set
		// it again.
		ADPreloader.sFacebookFailed = false;
		FacebookNativeAdContainer c = inflate();
		c.initAD(0, 0);
		assertPreset(c);
		// INIT: the container's listener replaces the preloader's, so sFacebookFailed stays false
		ADPreloader.preloadFacebookNativeAD(act, 1, "id");
		FacebookNativeAdContainer c2 = inflate();
		c2.initAD(1, 0);
		// While key 1's ad is still loading, the title stays empty; the preset appears only after
		// the error reaches the container.
		assertEquals("", text(c2, R.id.nativeAdTitle));
		shadowOf(Looper.getMainLooper()).idle();
		assertPreset(c2);
		assertEquals(ADPreloader.FB_NATIVE_AD_STATE_ERROR, ADPreloader.getFacebookNativeADState(1));
		assertFalse(ADPreloader.sFacebookFailed);
	}

	@Test
	public void loadedAdIsBoundDirectlyAndByKey() {
		Fake ad = new Fake(act);
		FacebookNativeAdContainer c = inflate();
		c.initAD(ad, 0);
		assertBound(c);
		assertSame(c.findViewById(R.id.facebook_native_ad), ad.registered);
		// Binding an ad object directly records no state in the preloader.
		assertEquals(0, ADPreloader.sFBNativeAdStates.size());
		installKatana();
		ADPreloader.sFBNativeAds.put(1, new Fake(act));
		// A false error flag lets initAD by key bind the ad stored under that key.
		ADPreloader.setFacebookNativeADState(1, false);
		FacebookNativeAdContainer c2 = inflate();
		c2.initAD(1, 0);
		assertBound(c2);
	}

	@Test
	public void preloaderReplacesAndClearsAds() {
		Fake old = new Fake(act);
		ADPreloader.sFBNativeAds.put(0, old);
		ADPreloader.setFacebookNativeADState(0, true);
		assertEquals(ADPreloader.FB_NATIVE_AD_STATE_ERROR, ADPreloader.getFacebookNativeADState(0));
		assertEquals(ADPreloader.FB_NATIVE_AD_STATE_INIT, ADPreloader.getFacebookNativeADState(1));
		// Preloading a key that already holds an ad destroys the old ad, stores a new one and
		// resets the state to INIT; a key never set also reads INIT.
		ADPreloader.preloadFacebookNativeAD(act, 0, "id");
		assertTrue(old.destroyed);
		assertNotSame(old, ADPreloader.getFacebookNativeAD(0));
		assertEquals(ADPreloader.FB_NATIVE_AD_STATE_INIT, ADPreloader.getFacebookNativeADState(0));
		Fake kept = new Fake(act);
		ADPreloader.sFBNativeAds.put(1, kept);
		// clearAD destroys every stored ad and empties the ad map.
		ADPreloader.clearAD();
		assertTrue(kept.destroyed);
		assertNull(ADPreloader.getFacebookNativeAD(0));
		// the destroyed ad's pending no-fill must not write state back
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ADPreloader.sFBNativeAdStates.size());
		assertFalse(ADPreloader.sFacebookResulted);
	}
}
