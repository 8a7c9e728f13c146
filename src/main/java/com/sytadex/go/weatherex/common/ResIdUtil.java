/*
 * Resolves an xml resource name to its id within the context's own package, giving 0 when none
 * exists.
 */
package com.sytadex.go.weatherex.common;

import android.content.Context;

/**
 * Looks up this app's resource ids by name.
 */
public class ResIdUtil {

	/**
	 * @return the id of the xml resource of that name, or 0 when there is none
	 */
	public static int getXmlId(Context context, String name) {
		return context.getResources().getIdentifier(name, "xml", context.getPackageName());
	}
}
