/** Stand-in for the commerce ad SDK's AdSdkParamsBuilder: the parameters of one AdSdkApi.loadAdBean call. */
package com.jiubang.commerce.ad.params;

import android.content.Context;

import com.jiubang.commerce.ad.manager.AdSdkManager;

public class AdSdkParamsBuilder {
	private final Context mContext;
	private final int mModuleId;
	private final String mTabCategory;
	private final AdSdkManager.ILoadAdvertDataListener mLoadAdvertDataListener;

	AdSdkParamsBuilder(Builder builder) {
		mContext = builder.mContext;
		mModuleId = builder.mModuleId;
		mTabCategory = builder.mTabCategory;
		mLoadAdvertDataListener = builder.mLoadAdvertDataListener;
	}

	public Context getContext() {
		return mContext;
	}

	public int getModuleId() {
		return mModuleId;
	}

	public String getTabCategory() {
		return mTabCategory;
	}

	public AdSdkManager.ILoadAdvertDataListener getLoadAdvertDataListener() {
		return mLoadAdvertDataListener;
	}

	public static class Builder {
		private final Context mContext;
		private final int mModuleId;
		private final String mTabCategory;
		private final AdSdkManager.ILoadAdvertDataListener mLoadAdvertDataListener;

		public Builder(Context context, int moduleId, String tabCategory, AdSdkManager.ILoadAdvertDataListener listener) {
			mContext = context;
			mModuleId = moduleId;
			mTabCategory = tabCategory;
			mLoadAdvertDataListener = listener;
		}

		public AdSdkParamsBuilder build() {
			return new AdSdkParamsBuilder(this);
		}
	}
}
