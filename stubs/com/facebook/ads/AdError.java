/** Stand-in for the Facebook Audience Network SDK's AdError: the reason a load failed; here it is always no fill. */
package com.facebook.ads;

/**
 * The code and message show only through toString in this stub; the SDK's AdError also exposes
 * them through getErrorCode and getErrorMessage.
 */
public class AdError {
	private final int mCode;
	private final String mMessage;

	AdError(int code, String message) {
		mCode = code;
		mMessage = message;
	}

	@Override
	public String toString() {
		return "AdError(" + mCode + ", " + mMessage + ")";
	}
}
