/*
 * Tests MyFullscreenAdActivity, whose ad and listener are handed over by the static prepareAdArgs
 * before the activity is built. Closing by the close view or by Back reports the ad once to
 * onAdClosed and finishes the activity. A NativeAd is shown through the container, and the preset
 * appears after the ad's no-fill answer. The handed-over args serve one activity only.
 */
package com.sytadex.go.launcherex.theme.classic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.jiubang.commerce.ad.bean.AdModuleInfoBean;
import com.jiubang.commerce.ad.manager.AdSdkManager;
import com.sytadex.go.weatherex.systemwidgetskin.happynewyear.mia.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyFullscreenAdActivityTest {
	/**
	 * Ads passed to onAdClosed, in order; the other callbacks do nothing.
	 */
	private final List<Object> closed = new ArrayList<>();
	private final AdSdkManager.ILoadAdvertDataListener listener = new AdSdkManager.ILoadAdvertDataListener() {
		public void onAdInfoFinish(boolean ok, AdModuleInfoBean bean) {}
		public void onAdImageFinish(AdModuleInfoBean bean) {}
		public void onAdFail(int code) {}
		public void onAdShowed(Object ad) {}
		public void onAdClicked(Object ad) {}
		public void onAdClosed(Object ad) {
			closed.add(ad);
		}
	};

	@After
	public void reset() {
		// Reset so this static flag does not carry into other tests.
		ADPreloader.sFacebookResulted = false;
	}

	/**
	 * Stores the args statically, then builds and sets up the activity that consumes them.
	 */
	private Activity show(Object ad) {
		MyFullscreenAdActivity.prepareAdArgs(ad, listener);
		return Robolectric.buildActivity(MyFullscreenAdActivity.class).setup().get();
	}

	@Test
	public void closeReportsBoundNativeAd() {
		NativeAd ad = new NativeAd(Robolectric.buildActivity(Activity.class).setup().get(), "id");
		Activity a = show(ad);
		TextView title = a.findViewById(R.id.nativeAdTitle);
		assertEquals("", title.getText().toString());
		// the container now listens to the ad: its no-fill answer brings the preset
		ad.loadAd(NativeAd.MediaCacheFlag.ALL);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(a.getString(R.string.preset_facebook_ad_title), title.getText().toString());

		a.findViewById(R.id.fake_fullscreen_ad_close).performClick();
		assertEquals(List.of(ad), closed);
		assertTrue(a.isFinishing());
	}

	@Test
	public void backReportsOnceAndArgsAreUsedOnce() {
		Object ad = new Object();
		Activity a = show(ad);
		a.onBackPressed();
		assertEquals(List.of(ad), closed);
		assertTrue(a.isFinishing());
		// A second activity built without a new prepareAdArgs call reports nothing on Back, so the
		// count stays at one.
		Robolectric.buildActivity(MyFullscreenAdActivity.class).setup().get().onBackPressed();
		assertEquals(1, closed.size());
	}
}
