/** Stand-in for the commerce ad SDK's AdImageManager: here only the holder of the single-image listener interface. */
package com.jiubang.commerce.ad.manager;

import android.graphics.Bitmap;

public final class AdImageManager {
	private AdImageManager() {
	}

	/** Callbacks of AdSdkApi.loadAdImage. */
	public interface ILoadSingleAdImageListener {
		void onLoadFinish(String url, Bitmap bitmap);

		void onLoadFail(String url);
	}
}
