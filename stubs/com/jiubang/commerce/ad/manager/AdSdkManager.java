/** Stand-in for the commerce ad SDK's AdSdkManager: here only the holder of the ad load listener interface. */
package com.jiubang.commerce.ad.manager;

import com.jiubang.commerce.ad.bean.AdModuleInfoBean;

public final class AdSdkManager {
	private AdSdkManager() {
	}

	/** Callbacks of AdSdkApi.loadAdBean and of a shown ad. */
	public interface ILoadAdvertDataListener {
		void onAdInfoFinish(boolean requestSuccess, AdModuleInfoBean adModuleInfoBean);

		void onAdImageFinish(AdModuleInfoBean adModuleInfoBean);

		void onAdFail(int errorCode);

		void onAdShowed(Object adObject);

		void onAdClicked(Object adObject);

		void onAdClosed(Object adObject);
	}
}
