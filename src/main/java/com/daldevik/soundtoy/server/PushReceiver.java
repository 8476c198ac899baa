/*
 * Works in two stages. After boot it schedules a repeating alarm that sends a custom-action
 * broadcast back to this same receiver. On that alarm broadcast it starts PushServer.
 */
package com.daldevik.soundtoy.server;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * 对应push服务的广播接受者:开机后设置定时广播,收到定时广播后启动pushserver服务
 *
 */
public class PushReceiver extends BroadcastReceiver {


	/***
	 * 广播接受者监听  
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			Intent alarmintent = new Intent(context, PushReceiver.class);
			alarmintent.setAction("uducy.alarm.action");
			// Request code 0 and an equal intent give the same PendingIntent, so each boot
			// replaces the alarm rather than adding another.
			PendingIntent sender = PendingIntent.getBroadcast(context, 0, alarmintent, 0);
			long firstTime = SystemClock.elapsedRealtime();
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			// ELAPSED_REALTIME does not wake the device. firstTime is now, so the first alarm
			// fires at once and then every 10 * 1000 * 60 ms, which is ten minutes.
			am.setRepeating(AlarmManager.ELAPSED_REALTIME, firstTime, 10 * 1000 * 60, sender);
		}
		if (intent.getAction().equals("uducy.alarm.action")) {
			Intent startintent = new Intent();
			startintent.setClass(context, PushServer.class);
			context.startService(startintent);
		}
	}
}
