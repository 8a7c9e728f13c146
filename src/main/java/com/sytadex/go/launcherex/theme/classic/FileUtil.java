/*
 * Static helpers for bitmaps, pixel sizes and files; the bitmap and file-creation helpers catch
 * their own failures and return null instead of throwing.
 */
package com.sytadex.go.launcherex.theme.classic;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FileUtil {

	/**
	 * @return the decoded drawable, or null when it can't be decoded
	 */
	public static Bitmap decodeBitmap(Resources res, int resId) {
		try {
			return BitmapFactory.decodeResource(res, resId);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static int dip2px(float dip, Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel, e.g. 11 dip
		// at density 1.5 is 16.5, plus 0.5 gives 17.
		return (int) (dip * density + 0.5f);
	}

	/**
	 * @return true when external storage is mounted
	 */
	public static boolean isSDCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isFileExist(String path) {
		// A null path counts as missing instead of throwing.
		return path != null && new File(path).exists();
	}

	/**
	 * Makes the parent folders and the file. With append false an existing file is replaced, so
	 * its modification time is now.
	 *
	 * @return the file, or null when it can't be made
	 */
	public static File createNewFile(String path, boolean append) {
		File file = new File(path);
		try {
			if (file.exists() && !append) {
				// Deleting here and recreating below leaves an empty file; with append true, an
				// existing file is kept as it is.
				file.delete();
			}
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			if (!file.exists()) {
				file.createNewFile();
			}
			return file;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
