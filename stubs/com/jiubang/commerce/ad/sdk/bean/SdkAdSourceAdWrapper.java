/** Stand-in for the commerce ad SDK's SdkAdSourceAdWrapper: wraps one third-party ad object (for example a Facebook NativeAd). */
package com.jiubang.commerce.ad.sdk.bean;

public class SdkAdSourceAdWrapper {
	private Object mAdObject;

	public Object getAdObject() {
		return mAdObject;
	}
}
