package com.qq.e.comm;

import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ad SDK's keeper of the apk downloads by url: each has its own notification id
 * and an .apk file in the public downloads folder.
 */
public class DownloadInfoFactory {
	private static final Map infos = new HashMap();
	private static int nextNotificationId = 3000;

	public static synchronized DownloadInfo find(String url) {
		return (DownloadInfo) infos.get(url);
	}

	public static synchronized DownloadInfo create(String url, String title) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		int id = nextNotificationId++;
		DownloadInfo info = new DownloadInfo(url, title, new File(dir, Integer.toHexString(url.hashCode()) + ".apk").getPath(), id);
		infos.put(url, info);
		return info;
	}
}
