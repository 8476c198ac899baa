/*
 * Caches an image URL's bytes in one file in the app cache directory and decodes bitmaps from that
 * file. loadBitmap downloads only when no cached file exists, so later calls read from disk.
 */
package com.daldevik.soundtoy.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片下载到缓存目录,文件名由url得出. Both methods hold the class lock: MainActivity's start runs
 * AdConfig's prefetch and the button image load at once, and they must not write one file together.
 */
public class ImageLoader {

	private static String TAG = ImageLoader.class.getName();

	private static File getCacheFile(String url, Context context) {
		// The name comes from String.hashCode in hex, so a hash of 255 gives "img_ff". Two URLs
		// with the same hash share one file.
		return new File(context.getCacheDir(), "img_" + Integer.toHexString(url.hashCode()));
	}

	public static synchronized void cacheImage(String url, Context context) {
		File file = getCacheFile(url, context);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.setReadTimeout(5 * 1000);
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			Log.e(TAG, "下载图片失败 " + url);
			file.delete();
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	public static synchronized Bitmap loadBitmap(String url, Context context) {
		File file = getCacheFile(url, context);
		if (!file.exists()) {
			cacheImage(url, context);
		}
		// After a failed download no file exists, decodeFile returns null, and ButtonImageThread
		// then leaves the button as it is.
		return BitmapFactory.decodeFile(file.getPath());
	}
}
