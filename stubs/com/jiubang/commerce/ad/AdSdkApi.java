/**
 * Stand-in for the commerce ad SDK's AdSdkApi: no ad inventory here. loadAdBean answers onAdFail
 * with a no-fill code and loadAdImage answers onLoadFail, each posted to the main looper after the
 * call has returned, as a network SDK's would; the statistic calls only log.
 */
package com.jiubang.commerce.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.jiubang.commerce.ad.bean.AdInfoBean;
import com.jiubang.commerce.ad.http.bean.BaseModuleDataItemBean;
import com.jiubang.commerce.ad.manager.AdImageManager;
import com.jiubang.commerce.ad.manager.AdSdkManager;
import com.jiubang.commerce.ad.params.AdSdkParamsBuilder;
import com.jiubang.commerce.ad.sdk.bean.SdkAdSourceAdWrapper;

import java.util.List;

public class AdSdkApi {
	private static final String TAG = "AdSdkApi";

	/** The error code loadAdBean reports: the request succeeded but there is no ad to give. */
	private static final int ERROR_NO_FILL = 21;

	private AdSdkApi() {
	}

	/** Asks for the control data of the given modules. There is no server here: it only logs. */
	public static void requestAdData(Context context, List<Integer> moduleIds, String channel, Object extras) {
		Log.i(TAG, "requestAdData modules=" + moduleIds + ": no server");
	}

	public static void loadAdBean(AdSdkParamsBuilder params) {
		final AdSdkManager.ILoadAdvertDataListener listener = params.getLoadAdvertDataListener();
		Log.i(TAG, "loadAdBean module=" + params.getModuleId() + " tab=" + params.getTabCategory() + ": no fill");
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onAdFail(ERROR_NO_FILL);
			}
		});
	}

	public static void loadAdImage(Context context, final String url, final AdImageManager.ILoadSingleAdImageListener listener) {
		Log.i(TAG, "loadAdImage " + url + ": no image source");
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onLoadFail(url);
			}
		});
	}

	public static void showAdvert(Context context, AdInfoBean adInfoBean, String tabCategory, String remark) {
		Log.i(TAG, "showAdvert " + (adInfoBean != null ? adInfoBean.getName() : null) + " tab=" + tabCategory);
	}

	public static void clickAdvertWithToast(Context context, AdInfoBean adInfoBean, String tabCategory, String remark, boolean isShowToast) {
		Log.i(TAG, "clickAdvertWithToast " + (adInfoBean != null ? adInfoBean.getName() : null) + " tab=" + tabCategory);
	}

	public static void sdkAdShowStatistic(Context context, BaseModuleDataItemBean moduleDataItemBean, SdkAdSourceAdWrapper adWrapper, String tabCategory) {
		Log.i(TAG, "sdkAdShowStatistic tab=" + tabCategory);
	}

	public static void sdkAdClickStatistic(Context context, BaseModuleDataItemBean moduleDataItemBean, SdkAdSourceAdWrapper adWrapper, String tabCategory) {
		Log.i(TAG, "sdkAdClickStatistic tab=" + tabCategory);
	}

	public static void destory(Context context) {
		Log.i(TAG, "destory");
	}
}
