/*
 * Handles two broadcasts. On launcher start, if the installed launcher version is high enough and
 * the stored apply-theme flag is set, it sends the apply-theme request and clears the flag. On the
 * existence check for this package, with external storage available and no launcher found, it
 * posts a notification. It does so at most once per interval, using the modified time of a marker
 * file as the time of the last notice.
 */
package com.sytadex.go.launcherex.theme.classic;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.RemoteViews;

import com.sytadex.go.weatherex.systemwidgetskin.happynewyear.mia.R;

import java.io.File;

public class ThemeControlReceiver extends BroadcastReceiver {
	private final static int NOTIFICATION_ID = 10010;
	/**
	 * 864000000 ms is 10 × 86,400,000 ms per day.
	 */
	private static final int NOTIFICATION_INTERVAL = 864000000; // 10天

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.jiubang.intent.action.LAUNCHER_START".equals(action)) {
			boolean canApply = true;

			PackageManager pm = context.getPackageManager();
			try {
				PackageInfo info = pm.getPackageInfo("com.sytadex.go.launcherex", 0);
				// Launcher versions below 154 are skipped. If the launcher is missing, the
				// exception is only logged and canApply stays true.
				if (info.versionCode < 154) {
					canApply = false;
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			if (canApply) {
				boolean flag = ThemeUtils.getApplyThemeFlag(context);
				if (flag) {
					ThemeUtils.sendApplyTheme(context);
					// Clearing the flag after sending keeps later launcher starts from applying
					// again.
					ThemeUtils.inactiveApplyThemeFlag(context);
				}
			}
		} else if ("com.sytadex.go.launhcerex.action.check_golauncherex_exist".equals(action)) {
			String pkg = intent.getStringExtra("packageName");
			if (FileUtil.isSDCardAvailable() && pkg.equals(context.getPackageName())) {
				// 检查是否安装了GO桌面
				if (GoLauncherUtils.getAllGoLauncher(context).size() == 0) {
					String path = Constants.THEME_INFO_PATH + "notification.txt";
					boolean isExist = FileUtil.isFileExist(path);
					// With no marker file the time stays 0, so the first check always passes.
					long time = 0;
					if (isExist) {
						File firstInstall = new File(path);
						time = firstInstall.lastModified();
					}

					// 大于10天弹出通知
					if (System.currentTimeMillis() - time > NOTIFICATION_INTERVAL) {
						// The marker is written before notifying, and its modified time is what
						// later checks compare against.
						writeNotificationToSD();
						Intent downloadIntent = new Intent(context, ViewPageActivity.class);
						downloadIntent.putExtra("gotodownload", ViewPageActivity.DOWNLOAD_NOTIFICATION);
						downloadIntent.putExtra("adintent_id", 4);
						String title = context.getString(R.string.app_name);
						String tickText = context.getString(R.string.push_go_launcherex);
						// FLAG_CANCEL_CURRENT replaces any earlier pending intent with these
						// extras.
						PendingIntent contentIntent = PendingIntent.getActivity(context, 0, downloadIntent,
								PendingIntent.FLAG_CANCEL_CURRENT);
						Notification notification = new Notification(R.drawable.icon, title, System.currentTimeMillis());
						RemoteViews remoteView = new RemoteViews(context.getPackageName(),
								R.layout.msg_center_noitify_content);
						remoteView.setImageViewResource(R.id.theme_view_image, R.drawable.icon);
						remoteView.setTextViewText(R.id.theme_title, title);
						remoteView.setTextViewText(R.id.theme_content, tickText);
						notification.contentIntent = contentIntent;
						notification.contentView = remoteView;
						// Auto-cancel removes the notification once it is tapped.
						notification.flags |= Notification.FLAG_AUTO_CANCEL;
						NotificationManager nm = (NotificationManager) context
								.getSystemService(Context.NOTIFICATION_SERVICE);
						// A fixed id means a new post replaces the one already shown.
						nm.notify(NOTIFICATION_ID, notification);
					}
				}

			}
		}
	}

	/**
	 * Creates the marker file only when external storage is available.
	 */
	private void writeNotificationToSD() {
		if (FileUtil.isSDCardAvailable()) {
			String path = Constants.THEME_INFO_PATH + "notification.txt";
			FileUtil.createNewFile(path, false);
		}

	}
}
