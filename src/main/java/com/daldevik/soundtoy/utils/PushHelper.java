/*
 * Static helpers shared across the app for stored settings, channel checks, network state, HTTP
 * requests, a push notification and a volume meter. initConfig() reads the install channel from
 * manifest metadata and reads version and package block lists from the MobclickAgent online
 * config. From these it sets the static flags and writes PUSH_KEY, which showNotification() later
 * reads. Every value is stored in one private preferences file named "config", which AdConfig also
 * uses. Call initConfig() before any code that reads isBlocked, isXiaomi, isAnfen or isChinese,
 * since those fields keep their false defaults until it runs.
 */
package com.daldevik.soundtoy.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.daldevik.soundtoy.MyPushAppDialog;
import com.daldevik.soundtoy.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class PushHelper {

	private static String TAG = PushHelper.class.getName();

	/**
	 * 是否已被渠道屏蔽
	 */
	public static boolean isBlocked = false;

	/**
	 * 是否是小米渠道
	 */
	public static boolean isXiaomi = false;

	/**
	 * 是否是安锋渠道
	 */
	public static boolean isAnfen  = false;
	/**
	 * Set only by initConfig(), and only when a network is available, because the offline path
	 * returns before the locale check.
	 */
	public static boolean isChinese = false;

	/**
	 * initConfig() stores 0 here when pushing is allowed and 1 when it is not; showNotification()
	 * shows its notification only while this is 0.
	 */
	public static String PUSH_KEY   ="APP_PUSH";
	public static String GOOGLE_KEY ="PKG GOOGLE";

	/**
	 * 根据音量均方根计算音量大小
	 * @param buffer
	 * @param readSize
	 * @param channel
	 * @return
	 */
	public static int computeVolumeLevel(byte buffer[], int readSize,
			int channel) {

		// A zero channel count would divide by zero on the next step, so empty input and zero
		// channels both give level 0.
		if (buffer == null || buffer.length == 0 || channel == 0) {
			return 0;
		}

		int gain = 3; // 控制音量增幅
		long totalSquares = 0;
		int samples, level, i, frameBytes;
		double meanSquare, rms;

		// Samples are 16-bit, so a frame is channel*2 bytes; for example, 4096 bytes of stereo
		// gives 4096/4 = 1024 frames.
		samples = readSize / (channel * 2); // 每声道采样数
		if (samples == 0) {
			return 0;
		}

		frameBytes = channel * 2;
		i = 0;
		while (i < samples) {
			// Builds a little-endian signed 16-bit sample from the first channel of each frame;
			// any other channels are skipped.
			short chan1 = (short) ((buffer[i * frameBytes] & 0xff) | (buffer[i * frameBytes + 1] & 0xff) << 8);
			totalSquares += chan1 * chan1;
			i++;
		}

		meanSquare = (double) totalSquares / samples; // 平方均值
		rms = (int) Math.sqrt(meanSquare); // 均方根

		// Converts the RMS to decibels. With gain 3 and offset 15, an RMS of 1000 gives 10*3 = 30,
		// then 90, then 105, while an RMS of 100 gives 20, 60, then 75.
		level = (int) (10D * Math.log10(rms));
		level = level > Integer.MAX_VALUE ? Integer.MAX_VALUE : level; // 防止强制转换后的溢出

		level *= gain;
		level += 15;
		// Quiet input is floored at 0, so the result is never negative.
		level = level < 0 ? 0 : level;

		return level;

	}

	/**
	 * 发送请求，获击Response
	 *
	 * @param request
	 *            请求方的request
	 * @return httpresponse
	 */
	public static HttpResponse executeRequest(HttpRequestBase request) {
		// Stays null when the request is null or when execution throws, so callers must check for
		// null.
		HttpResponse returnResponse = null;

		if (request != null) {
			try {
				// A new client is built for each call, with both the connect timeout and the read
				// timeout set to 5 seconds.
				HttpClient httpClient = new DefaultHttpClient();
				HttpConnectionParams.setConnectionTimeout(
						httpClient.getParams(), 5 * 1000);
				HttpConnectionParams.setSoTimeout(httpClient.getParams(),
						5 * 1000);

				request.addHeader("Content-Type",
						"application/x-www-form-urlencoded");
				request.addHeader("Charset", "UTF-8");
				request.addHeader("Connection", "Keep-Alive");
				returnResponse = httpClient.execute(request);
			} catch (Exception e) {
				// Every failure, including a timeout, is logged and swallowed here.
				Log.e(TAG, "获取HttpResponse异常");
			}
		}
		return returnResponse;
	}


	public static void initConfig(Context c) {
		// Asks the online config to refresh. The reads below may still see earlier cached values
		// if the refresh has not finished.
		MobclickAgent.updateOnlineConfig(c);

		// Called before the network check so the channel flags and GOOGLE_KEY are set even when
		// offline.
		String channel = getChannel(c);
		// With no network the app counts as blocked, and PUSH_KEY and isChinese are left
		// untouched.
		if (!isNetworkAvailable(c)){
			isBlocked = true;
			return;
		}

		String pkg = MobclickAgent.getConfigParams(c, "package_control");
		// 当前版本号匹配，屏蔽应用
		if(isVersionMatch(c, "version_control")){
			isBlocked = true;
		} else {
			if (!TextUtils.isEmpty(pkg)) {
				if (isVersionMatch(c, "pkg_version_control")){
					// Substring check against the lowercased list. For example, channel "abc" is
					// blocked by "ABC,def", but only while "pkg_version_control" equals the
					// installed version name.
					isBlocked = pkg.toLowerCase().contains(channel);
				} else {
					isBlocked = false;
				}
			} else {
				isBlocked = false;
			}
		}

		// Pushing is allowed only when the app is not blocked and neither channel flag is set.
		if(!isBlocked && !isXiaomi && !isAnfen) {
			PushHelper.saveInt(c, PUSH_KEY, 0);
		} else {
			PushHelper.saveInt(c, PUSH_KEY, 1);
		}

		String l = Locale.getDefault().getLanguage();
		if (!TextUtils.isEmpty(l))
			isChinese = l.equals("zh");
	}


	/**
	 * Compares the lowercased UMENG_CHANNEL metadata value with ch. It returns true when the
	 * metadata or the package info cannot be read.
	 */
	public static boolean isChannel(Context c, String ch) {
		PackageManager pm = c.getPackageManager();
		ApplicationInfo appInfo;
		try {
			appInfo = pm.getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo != null && appInfo.metaData != null) {
				Object p = null;
				try {
					p = appInfo.metaData.get("UMENG_CHANNEL");
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (p != null) {
					return p.toString().toLowerCase().equals(ch);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return true;
	}



	/**
	 * commit() writes synchronously and reports success, so this returns false on a write failure
	 * or a null context.
	 */
	public static final boolean saveInt(Context ctx, String key, int value) {
		boolean result = false;
		if (ctx != null) {
			SharedPreferences.Editor editor = getEditor(ctx);
			if (editor != null) {
				editor.putInt(key, value);
				result = editor.commit();
			}
		}
		return result;
	}

	public final static boolean saveString(Context ctx,String key, String value) {
		boolean result = false;
		if (ctx != null && !TextUtils.isEmpty(key)) {
			SharedPreferences.Editor editor = getEditor(ctx);
			if (editor != null) {
				editor.putString(key, value);
				result = editor.commit();
			}
		}
		return result;
	}

	/**
	 * Gives false whenever the device is offline, even if a matching value is already cached.
	 */
	public static boolean isConfigEquals(String key, String v, Context ctx) {
		boolean result = false;
		if (isNetworkAvailable(ctx)) {
			String value = MobclickAgent.getConfigParams(ctx, key);
			if (!TextUtils.isEmpty(value) && value.equals(v)) {
				result = true;
			}
		}
		return result;
	}

	public static final int getInt(Context ctx, String key, int defaultValue) {
		if (ctx != null) {
			SharedPreferences settings = getPreferences(ctx);
			if (settings != null) {
				defaultValue = settings.getInt(key, defaultValue);
			}
		}
		return defaultValue;
	}

	/**
	 * Returns null when the key is empty or the context is null. If the stored value is not a
	 * String, SharedPreferences throws ClassCastException, which is caught and leaves "" as the
	 * result.
	 */
	public final static String getString(Context ctx, String key, String defaultValue) {
		String value = null;
		if (!TextUtils.isEmpty(key)) {
			SharedPreferences settings = getPreferences(ctx);
			if (settings != null) {
				value = "";
				try{
					value = settings.getString(key, defaultValue);
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		}
		return value;
	}


	/**
	 * The notification is shown only when the online flag for key is "1", PUSH_KEY is 0 and the
	 * stored game count is below 3. In every other case it is cancelled.
	 */
	public static void showNotification(Context ctx, String key) {
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		if (isConfigEquals(key, "1", ctx)
				&& getInt(ctx, PUSH_KEY, 0) == 0
				&& getInt(ctx, Constants.totalNumKey, 0) < 3) {
			Notification notification = new Notification(
					R.drawable.logo,
					ctx.getString(R.string.push_progress),
					System.currentTimeMillis()
			);
			// SHOW_PUSH_NEW works as a sticky marker. Once the checked package has been seen
			// installed, it is saved, and every later call cancels the notification instead of
			// showing it.
			String pushCh = getString(ctx, "SHOW_PUSH_NEW", "");
			if (isPackageInstalled(ctx, "cn.ninegame.gamemanager") || !TextUtils.isEmpty(pushCh)) {
				PushHelper.saveString(ctx, "SHOW_PUSH_NEW", "cn.ninegame.gamemanager");
				nm.cancel(Constants.sourceNine);
				return;
			}
			// Counter that starts at 300 and is stored back plus one after each show, giving each
			// PendingIntent a new request code.
			int iter = getInt(ctx, "um", 300);
			notification.flags = Notification.FLAG_NO_CLEAR;
			notification.contentView = new RemoteViews(ctx.getPackageName(), R.layout.notification);
			Intent n = new Intent(ctx, MyPushAppDialog.class);
			n.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			n.putExtra(MyPushAppDialog.fromPushExtra, 1);
			// FLAG_UPDATE_CURRENT replaces the extras of any matching pending intent that already
			// exists.
			PendingIntent pending = PendingIntent.getActivity(ctx, iter, n,
					PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = pending;
			nm.notify(Constants.sourceNine, notification);
			PushHelper.saveInt(ctx, "um", iter+1);
		} else {
			nm.cancel(Constants.sourceNine);
		}
	}

	/**
	 * 是否有网络连接
	 *
	 * @param ctx
	 *            语境
	 * @return true 有网络
	 */
	public final static boolean isNetworkAvailable(Context ctx) {
		// Counts as online only when an active network is both connected and available; a null
		// context or no active network gives false.
		boolean netState = false;
		if (ctx != null) {
			ConnectivityManager conn = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (conn != null) {
				NetworkInfo info = conn
						.getActiveNetworkInfo();
				if (info != null && info.isConnected()
						&& info.isAvailable()) {
					netState = true;
				}
			}
		}
		return netState;
	}

	/**
	 * Reads UMENG_CHANNEL from the manifest metadata and returns it in lowercase. As a side effect
	 * it sets isXiaomi and isAnfen and writes GOOGLE_KEY as 1 or 0.
	 */
	private static String getChannel(Context ctx) {
		PackageManager pm = ctx.getPackageManager();
		ApplicationInfo appInfo;
		try {
			appInfo = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo != null && appInfo.metaData != null) {
				Object p = null;
				try {
					p = appInfo.metaData.get("UMENG_CHANNEL");
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (p != null) {
					p = p.toString().toLowerCase();
					isXiaomi = p.equals("xiaomi");
					isAnfen  = p.equals("anfen");
					saveInt(ctx, GOOGLE_KEY, p.equals("google") ? 1 : 0);
					return (String) p;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Fallback channel name used when the metadata cannot be read; the flags and GOOGLE_KEY
		// are not updated in that case.
		return "pkg";
	}


	public final static boolean isPackageInstalled(Context ctx, String pkg) {
		boolean result = false;
		if (ctx != null && !TextUtils.isEmpty(pkg)) {
			PackageManager mgr = ctx.getPackageManager();
			ApplicationInfo pi = null;
			try {
				// A missing package throws NameNotFoundException, which leaves pi null and the
				// result false.
				pi = mgr.getApplicationInfo(pkg, PackageManager.GET_META_DATA);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if (pi != null) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * All getters and setters here share this one private file, so a key written by AdConfig can
	 * be read back through getString.
	 */
	private static final SharedPreferences getPreferences(Context ctx) {
		SharedPreferences result = null;
		if (ctx != null) {
			result = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
		}
		return result;
	}

	/**
	 * True only when the online value for ukey is non-empty and exactly equals the installed
	 * versionName.
	 */
	private static boolean isVersionMatch(Context c, String ukey) {
		PackageInfo packageInfo = null;
		PackageManager pm = c.getPackageManager();
		try {
			packageInfo = pm.getPackageInfo(c.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String verName = packageInfo.versionName;
		String blackVer = MobclickAgent.getConfigParams(c, ukey);
		if (!TextUtils.isEmpty(blackVer)) {
			// Matches when the configured version equals the installed one
			if (!TextUtils.isEmpty(verName)
					&& blackVer.equals(verName)) {
				return true;
			}
		}
		return false;
	}

	private final static SharedPreferences.Editor getEditor(Context ctx) {
		SharedPreferences.Editor result = null;
		SharedPreferences settings = getPreferences(ctx);
		if (settings != null) {
			result = settings.edit();
		}
		return result;
	}
}
