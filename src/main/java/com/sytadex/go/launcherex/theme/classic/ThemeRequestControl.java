/*
 * Fetches the recommended-theme list once per request call. request reads the server URL from the
 * app config, a worker thread runs fetch, and a main-thread Handler publishes a successful result
 * into sThemeInfoList. fetch reads the whole body and parses it as a JSON array of objects with
 * pkgname, preview and name. It returns null on any error, so a partial or failed response never
 * replaces the list.
 */
package com.sytadex.go.launcherex.theme.classic;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.sytadex.go.weatherex.common.ResIdUtil;
import com.sytadex.go.weatherex.common.XMLParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Requests the recommended-theme list from the server whose address res/xml/app_config.xml
 * gives (element theme-list, attribute url).
 */
public class ThemeRequestControl {
	/** Empty until a request succeeds; replaced on the main thread. */
	public static List<ThemeInfo> sThemeInfoList = new ArrayList<ThemeInfo>();

	/**
	 * Fetches the list in the background. On failure the list stays as it was.
	 */
	public static void request(Activity activity) {
		final String url = XMLParser.parseAppConfig(activity,
				ResIdUtil.getXmlId(activity, "app_config"), "theme-list", "url");
		// With no configured URL no request is made, and the list keeps its contents.
		if (url == null) {
			return;
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<ThemeInfo> list = fetch(url);
				if (list != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							// The list is replaced whole on the main thread, not merged with the
							// old one, so main-thread readers see either the old list or the new
							// one.
							sThemeInfoList = list;
						}
					});
				}
			}
		}, "ThemeRequestThread").start();
	}

	/**
	 * @return the themes the server lists, or null when it can't be reached or read
	 */
	static List<ThemeInfo> fetch(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			in.close();
			// The body is decoded as UTF-8 whatever charset the response declares.
			JSONArray array = new JSONArray(out.toString("UTF-8"));
			List<ThemeInfo> list = new ArrayList<ThemeInfo>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				ThemeInfo info = new ThemeInfo();
				// getString throws when a key is missing, so one incomplete entry fails the whole
				// list instead of being skipped.
				info.mPkgname = object.getString("pkgname");
				info.mPreview = object.getString("preview");
				info.mName = object.getString("name");
				list.add(info);
			}
			return list;
		} catch (Exception e) {
			LogUtil.i("theme list request failed: " + e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
