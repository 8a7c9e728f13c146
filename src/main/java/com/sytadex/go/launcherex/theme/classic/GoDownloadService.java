/*
 * Started service that downloads one URL to a file. onStartCommand checks the two extras, posts an
 * ongoing notification and runs download on a new thread. The thread posts back to the main thread
 * to cancel the notification and stop the service with its own startId. Each start gets its own
 * thread, and stopSelf(startId) ends the service only when no later start is still pending.
 */
package com.sytadex.go.launcherex.theme.classic;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.sytadex.go.weatherex.systemwidgetskin.happynewyear.mia.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the extra "downloadUrl" into the file "downloadFileName" under
 * Constants.THEME_INFO_PATH on a worker thread, with a notification while it runs, then stops
 * itself.
 */
public class GoDownloadService extends Service {
	private static final int NOTIFICATION_ID = 10011;

	/**
	 * Main-thread handler through which the worker thread hands back the notification cancel and
	 * stopSelf.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final String fileName = intent != null ? intent.getStringExtra("downloadFileName") : null;
		final String url = intent != null ? intent.getStringExtra("downloadUrl") : null;
		// A start without both extras stops at once; START_NOT_STICKY means the system won't
		// restart the service for it.
		if (fileName == null || url == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		final NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(fileName)
				.setContentText(url)
				.setOngoing(true)
				.build();
		nm.notify(NOTIFICATION_ID, notification);
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok = download(url, Constants.THEME_INFO_PATH + fileName);
				LogUtil.i("download " + url + (ok ? " done" : " failed"));
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						nm.cancel(NOTIFICATION_ID);
						// Stopping with this start's id keeps the service running while a later
						// start is still downloading.
						stopSelf(startId);
					}
				});
			}
		}, "GoDownloadThread").start();
		return START_NOT_STICKY;
	}

	/**
	 * @return true when the whole body was written to the file; a failed download leaves no file
	 */
	static boolean download(String url, String path) {
		// The empty file is made before connecting, so every error below must delete it to leave
		// no file behind.
		File file = FileUtil.createNewFile(path, false);
		if (file == null) {
			return false;
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			// Any status other than 200 is thrown, so it takes the same delete-and-fail path as
			// network errors.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
			} finally {
				// The file stream closes before the response stream, even when the copy fails
				// partway.
				out.close();
				in.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			file.delete();
			return false;
		} finally {
			if (connection != null) {
				// Runs on success and on failure alike; on failure the catch has already deleted
				// the file.
				connection.disconnect();
			}
		}
	}
}
