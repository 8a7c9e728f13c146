/** Stand-in for the commerce ad SDK's SdkAdSourceAdInfoBean: the third-party SDK ads loaded for a module. */
package com.jiubang.commerce.ad.sdk.bean;

import java.util.List;

public class SdkAdSourceAdInfoBean {
	private List<SdkAdSourceAdWrapper> mAdViewList;

	public List<SdkAdSourceAdWrapper> getAdViewList() {
		return mAdViewList;
	}
}
