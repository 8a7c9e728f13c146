/** Stand-in for the commerce ad SDK's AdModuleInfoBean: the result of an ad load for one module. None is ever delivered here, as loads report no fill. */
package com.jiubang.commerce.ad.bean;

import com.jiubang.commerce.ad.http.bean.BaseModuleDataItemBean;
import com.jiubang.commerce.ad.sdk.bean.SdkAdSourceAdInfoBean;

import java.util.List;

public class AdModuleInfoBean {
	private int mAdType;
	private SdkAdSourceAdInfoBean mSdkAdSourceAdInfoBean;
	private BaseModuleDataItemBean mModuleDataItemBean;
	private List<AdInfoBean> mAdInfoList;

	public int getAdType() {
		return mAdType;
	}

	public SdkAdSourceAdInfoBean getSdkAdSourceAdInfoBean() {
		return mSdkAdSourceAdInfoBean;
	}

	public BaseModuleDataItemBean getModuleDataItemBean() {
		return mModuleDataItemBean;
	}

	public List<AdInfoBean> getAdInfoList() {
		return mAdInfoList;
	}
}
