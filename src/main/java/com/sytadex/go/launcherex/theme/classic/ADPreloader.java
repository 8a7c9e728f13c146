/*
 * Keeps preloaded native ads in static slots keyed by the FB_NATIVE_AD_KEY_* constants. Each slot
 * has its own load state, and two global result flags are shared with FacebookNativeAdContainer,
 * which reads and updates them. preloadAD loads the welcome slot at once and sets up the Mobvista
 * SDK and its wall controller. After a delay it loads the recommended slot and preloads the wall.
 * clearAD destroys the ads and releases the wall and the SDK.
 */
package com.sytadex.go.launcherex.theme.classic;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.sytadex.go.weatherex.systemwidgetskin.happynewyear.mia.R;
import com.mobvista.sdk.m.core.MobvistaAd;
import com.mobvista.sdk.m.core.MobvistaAdWall;

public class ADPreloader {
	/**
	 * Created in preloadAD, then released and set to null by clearAD; openMobVistaWallAD does
	 * nothing while it is null.
	 */
	static MobvistaAdWall sWallAd;

	//////////////////////  FACEBOOK native AD  //////////////////////////////////////////////

	public static final int FB_NATIVE_AD_KEY_WELCOME = 0;
	public static final int FB_NATIVE_AD_KEY_RECOMMENDED = 1;
	/**
	 * One past the largest key; clearAD loops from 0 up to but not including it, so any new key
	 * must stay below it.
	 */
	public static final int FB_NATIVE_AD_KEY_LAST = 2; // 永远为最后值+1

	// State:
	//   ADListener 在 initAD() 中使用
	//   Lifecycle: clear -> preload -> done [ -> show ] -> clear

	static SparseArray<NativeAd> sFBNativeAds = new SparseArray<>();
	static SparseIntArray sFBNativeAdStates = new SparseIntArray();
	/**
	 * These flags are global, not per key: the latest callback from any slot overwrites them, and
	 * clearAD leaves them unchanged.
	 */
	static boolean sFacebookFailed = false;
	static boolean sFacebookResulted = false;

	static final int FB_NATIVE_AD_STATE_INIT = 0;
	static final int FB_NATIVE_AD_STATE_ERROR = 1;
	static final int FB_NATIVE_AD_STATE_LOADED = 2;


	static void clearAD() {
		for (int i=0; i<FB_NATIVE_AD_KEY_LAST; ++i) {
			NativeAd ad = sFBNativeAds.get(i);
			if (ad != null) {
				ad.destroy();
			}
		}
		sFBNativeAds.clear();
		sFBNativeAdStates.clear();
		if (sWallAd != null) {
			sWallAd.release();
			sWallAd = null;
		}

		MobvistaAd.release();
	}

	// 启动时预加载 AD
	static void preloadAD(final Activity context) {
		// The Handler below is built on the calling thread's looper, so this must run on a thread
		// that has one, such as the UI thread; the second slot and the wall start 10000 ms later.
		preloadFacebookNativeAD(context, ADPreloader.FB_NATIVE_AD_KEY_WELCOME,  R.string.facebook_native_id_welcome);

		MobvistaAd.init(context, context.getResources().getString(R.string.mobvista_app_id),
				context.getResources().getString(R.string.mobvista_app_key));

		sWallAd = MobvistaAd.newAdWallController(context,
				context.getResources().getString(R.string.mobvista_unit_id),
				context.getResources().getString(R.string.mobvista_facebook_id));

		(new Handler()).postDelayed(new Runnable() {
			@Override
			public void run() {
				preloadFacebookNativeAD(context, ADPreloader.FB_NATIVE_AD_KEY_RECOMMENDED, R.string.facebook_native_id_recommeded);
				sWallAd.preloadWall();
			}
		}, 10000 /*MS*/);
	}

	public static void preloadFacebookNativeAD(Context context, final int key, String facebookID) {
		// Loading a key again replaces its slot: the earlier ad is unregistered and destroyed
		// before the new one is stored and its state reset to INIT.
		NativeAd oldAd = sFBNativeAds.get(key);
		if (oldAd != null) {
			oldAd.unregisterView();
			oldAd.destroy();
		}
		final NativeAd nativeAD = new NativeAd(context, facebookID);

		sFBNativeAds.put(key, nativeAD);
		sFBNativeAdStates.put(key, FB_NATIVE_AD_STATE_INIT);

		nativeAD.setAdListener(new AdListener() {
			@Override
			public void onError(Ad ad, AdError error) {
				sFBNativeAdStates.put(key, FB_NATIVE_AD_STATE_ERROR);
				sFacebookFailed = true;
				sFacebookResulted = true;
			}

			@Override
			public void onAdLoaded(Ad ad) {
				sFacebookResulted = true;
				// A loaded object that is not a NativeAd sets the shared failure flag but leaves
				// this key's state at INIT.
				if (!(ad instanceof NativeAd)) {
					sFacebookFailed = true;
				} else {
					sFacebookFailed = false;
					NativeAd.downloadAndDisplayImage(((NativeAd) ad).getAdIcon(), null);
					sFBNativeAdStates.put(key, FB_NATIVE_AD_STATE_LOADED);
				}
			}

			@Override
			public void onAdClicked(Ad ad) {
			}
		});

		nativeAD.loadAd(NativeAd.MediaCacheFlag.ALL);	
	}

	public static void preloadFacebookNativeAD(Context context, final int key, int stringID) {
		String facebookID = context.getResources().getString(stringID);
		preloadFacebookNativeAD(context, key, facebookID);
	}
	

	public static NativeAd getFacebookNativeAD(int key) {
		return sFBNativeAds.get(key);
	}
		
	public static int getFacebookNativeADState(int key) {
		return sFBNativeAdStates.get(key);
	}
	
	public static void setFacebookNativeADState(int key, boolean fail) {
		sFBNativeAdStates.put(key, fail ? FB_NATIVE_AD_STATE_ERROR : FB_NATIVE_AD_STATE_LOADED);
	}

	public static void openMobVistaWallAD() {
		if (sWallAd != null) {
			sWallAd.clickWall();
		}
	}
}
