package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng's analytics and online parameters. There is no server: the parameters the
 * service would send are kept in the SharedPreferences file "umeng_online_config", which a run
 * or a test writes; events are only logged.
 */
public class MobclickAgent {
	public static final String PREFS = "umeng_online_config";

	public static String getConfigParams(Context context, String key) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
	}

	/**
	 * Empty here; Umeng fetches online parameters from its server.
	 */
	public static void updateOnlineConfig(Context context) {
	}

	public static void onEvent(Context context, String event) {
		Log.i("MobclickAgent", "event " + event);
	}

	public static void onResume(Context context) {
		Log.i("MobclickAgent", "resume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.i("MobclickAgent", "pause " + context.getClass().getSimpleName());
	}
}
