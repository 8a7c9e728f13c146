/** Stand-in for the theme library's ToolUtil: the network check, done with Android's ConnectivityManager. */
package com.jiubang.business.advert.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ToolUtil {
	private ToolUtil() {
	}

	/** True when there is an active, connected network. */
	public static boolean contectionTest(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm == null) {
				return false;
			}
			NetworkInfo info = cm.getActiveNetworkInfo();
			return info != null && info.isConnected();
		} catch (SecurityException e) {
			return false;
		}
	}
}
