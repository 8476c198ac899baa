/*
 * Posts at most one reminder notification per day. Each start compares the stored day of month
 * with today and, after a morning cutoff, shows a random message from a string array chosen by how
 * many days have passed, then stores today. getNotiMsg builds that notification with a custom
 * layout that opens LightActivity when tapped. The service returns START_STICKY and restarts
 * itself from onDestroy, so it keeps running between the alarm starts from PushReceiver.
 */
package com.daldevik.soundtoy.server;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.daldevik.soundtoy.LightActivity;
import com.daldevik.soundtoy.R;
import com.daldevik.soundtoy.utils.Constants;
import com.daldevik.soundtoy.utils.PushHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.Random;

/**
 * 提示推送[吹气的]
 * 
 * 
 */
public class PushServer extends Service {
	private NotificationManager notificationManager;

	/**
	 * Category 1 reads push_3 and 2 reads push_2. Any other value, including gaps of 3 or more
	 * days, keeps push_1. One entry is then picked at a uniform random index.
	 */
	private String getPushMsg(int categ) {
		Resources res = getApplicationContext().getResources();
		String[] arStrings = res.getStringArray(R.array.push_1);
		switch (categ) {
		case 1:
			arStrings = res.getStringArray(R.array.push_3);
			break;
		case 2:
			arStrings = res.getStringArray(R.array.push_2);
			break;
		default:
			break;
		}
		int count = 0;
		if (arStrings != null && arStrings.length > 0) {
			int size = arStrings.length;
			Random rd = new Random();
			count = rd.nextInt(size);
		}
		return arStrings[count];
	}

	public Notification getNotiMsg(Context context, int categ) {
		String content = getPushMsg(categ);
		Notification noti = new Notification(R.drawable.small_icon, content, System.currentTimeMillis());
		noti.flags = Notification.FLAG_AUTO_CANCEL;
		noti.contentView = new RemoteViews(context.getPackageName(), R.layout.push_dialog);
		noti.contentView.setTextViewText(R.id.tv_push_content, content);
		Intent intent = new Intent(context, LightActivity.class);
		// 下面两句使得noti可点击
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 200 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every reminder
		// and refreshes its extras.
		noti.contentIntent = PendingIntent.getActivity(context, 200, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		return noti;
	}


	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		startService(new Intent(this, PushServer.class));
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// 获取一个Notification管理的对象
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Holds the day of month of the last reminder. While it is still 0 the check below never
		// passes, so no reminder is ever shown.
		int lasttime = PushHelper.getInt(getApplicationContext(), Constants.lastTimeKey, 0);
		Log.d("year server", "server check =" + lasttime);
		Calendar calendar = Calendar.getInstance();
		boolean realtime = false;
		int daycount = 0;
		// Passes from 9:31 on: 9:45 meets hour > 8 and minute > 30, 10:05 meets hour > 9, while
		// 9:15 and 8:45 fail both.
		if ((calendar.get(Calendar.HOUR_OF_DAY) > 8 && calendar
				.get(Calendar.MINUTE) > 30) || calendar.get(Calendar.HOUR_OF_DAY) > 9) {
			realtime = true;
		}
		if (realtime && lasttime > 0 && lasttime != calendar.get(Calendar.DAY_OF_MONTH)) {
			daycount = calendar.get(Calendar.DAY_OF_MONTH) - lasttime;
			// Wraps a month end by adding 30. For example, last day 28 and today 2 give -26 + 30 =
			// 4, which falls back to push_1.
			if (daycount < 0)
				daycount += 30;
			Notification noti = getNotiMsg(getApplicationContext(), daycount);
			// A fixed id means each new reminder replaces the previous one instead of stacking.
			notificationManager.notify(Constants.sourcePush, noti);
			MobclickAgent.onEvent(getApplicationContext(), "push_show");
			// Storing today keeps further starts on the same day from notifying again.
			PushHelper.saveInt(this, Constants.lastTimeKey, calendar.get(Calendar.DAY_OF_MONTH));
		}

		return Service.START_STICKY;
	}

}
