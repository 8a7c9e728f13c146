/*
 * Walks an xml resource with a pull parser and returns one attribute from the first element whose
 * tag matches, closing the parser on every path.
 */
package com.sytadex.go.weatherex.common;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads settings from the app's xml resources.
 */
public class XMLParser {

	/**
	 * @return the attribute's value on the first element with that tag, or null when the tag or
	 *         the attribute is missing or the xml can't be read
	 */
	public static String parseAppConfig(Context context, int xmlId, String tag, String attr) {
		XmlResourceParser parser = null;
		try {
			parser = context.getResources().getXml(xmlId);
			int type;
			while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
				if (type == XmlPullParser.START_TAG && tag.equals(parser.getName())) {
					return parser.getAttributeValue(null, attr);
				}
			}
		} catch (Exception e) {
			// Any failure, including an unknown resource id, is printed and falls through to the
			// null return.
			e.printStackTrace();
		} finally {
			if (parser != null) {
				parser.close();
			}
		}
		return null;
	}
}
