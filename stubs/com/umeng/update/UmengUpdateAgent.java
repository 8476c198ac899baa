package com.umeng.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Stand-in for Umeng's update service. It plays the update server: the newest published version
 * and its log are kept in the SharedPreferences file "umeng_update" (keys "version" and
 * "update_log"). update() answers 0 with them when that version is set and differs from the
 * installed versionName, else 1 with null.
 */
public class UmengUpdateAgent {
	public static final String PREFS = "umeng_update";
	private static UmengUpdateListener listener;

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	/**
	 * Answers at once on the caller's thread; Umeng queries its server asynchronously.
	 */
	public static void update(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String version = prefs.getString("version", "");
		String installed = null;
		try {
			installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (listener == null)
			return;
		if (!TextUtils.isEmpty(version) && !version.equals(installed)) {
			UpdateResponse response = new UpdateResponse();
			response.version = version;
			response.updateLog = prefs.getString("update_log", "");
			listener.onUpdateReturned(0, response);
		} else {
			listener.onUpdateReturned(1, null);
		}
	}
}
