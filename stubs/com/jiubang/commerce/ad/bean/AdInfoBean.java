/** Stand-in for the commerce ad SDK's AdInfoBean: one filler (offline) ad's icon URL, name and message. None exist here, as there is no inventory. */
package com.jiubang.commerce.ad.bean;

public class AdInfoBean {
	private String mIcon;
	private String mName;
	private String mRemdMsg;

	public String getIcon() {
		return mIcon;
	}

	public String getName() {
		return mName;
	}

	public String getRemdMsg() {
		return mRemdMsg;
	}
}
