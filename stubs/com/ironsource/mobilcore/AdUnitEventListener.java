/** Stand-in for the mobileCore SDK's AdUnitEventListener: the ad unit event callback the app implements. */
package com.ironsource.mobilcore;

public interface AdUnitEventListener {
	enum EVENT_TYPE {
		AD_UNIT_READY
	}

	void onAdUnitEvent(MobileCore.AD_UNITS adUnit, EVENT_TYPE eventType);
}
