/*
 * Checks the app's background notices under Robolectric. A boot broadcast to PushReceiver must
 * schedule a repeating alarm, and the alarm broadcast must start PushServer. PushServer, SystemMsg
 * and UpdateMsg then each post or withhold a notification depending on stored preferences,
 * installed packages and the stored day. Each test seeds what it needs, starts the service through
 * start, and reads the result from the NotificationManager held in nm.
 */
package com.daldevik.soundtoy.server;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.daldevik.soundtoy.MyPushAppDialog;
import com.daldevik.soundtoy.R;
import com.daldevik.soundtoy.utils.Constants;
import com.daldevik.soundtoy.utils.PushHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.Arrays;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushServerTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	/**
	 * Creates and starts the service with flags 0 and start id 1, then idles the main looper so
	 * any work the service posted there has run before the caller asserts.
	 */
	private Service start(Class<? extends Service> c) {
		Service s = Robolectric.buildService(c).create().startCommand(0, 1).get();
		shadowOf(Looper.getMainLooper()).idle();
		return s;
	}

	@Test
	public void dailyReminder() {
		new PushReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// 10 * 60 * 1000 = 600000 ms, so the boot broadcast must set a repeating alarm with a
		// ten-minute interval.
		assertEquals(10 * 60 * 1000, shadowOf(am).getNextScheduledAlarm().getIntervalMs());
		new PushReceiver().onReceive(app, new Intent("uducy.alarm.action"));
		assertEquals(PushServer.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		TimeZone saved = TimeZone.getDefault();
		long now = System.currentTimeMillis();
		// The zone's raw offset is 12 h minus the time already past UTC midnight, so local time is
		// noon right now. For example, at 09:00 UTC the offset is +3 h, and at 18:00 UTC it is -6
		// h. Noon keeps the day of month from changing between this read and the service's read.
		TimeZone.setDefault(new SimpleTimeZone((int) (12 * 3600000L - now % 86400000L), "noon"));
		try {
			int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
			// The 1st has no day 0 to step back to, so 30 stands in as the earlier day.
			PushHelper.saveInt(app, Constants.lastTimeKey, today > 1 ? today - 1 : 30); // one day gap
			start(PushServer.class);
			Notification noti = shadowOf(nm).getNotification(Constants.sourcePush);
			String[] lines = app.getResources().getStringArray(R.array.push_3);
			// The ticker only has to be one of the lines of R.array.push_3, not a fixed one.
			assertTrue(Arrays.asList(lines).contains(noti.tickerText.toString()));
			assertEquals(today, PushHelper.getInt(app, Constants.lastTimeKey, 0));

			// A second start on the same day must post nothing, because the stored day now equals
			// today.
			nm.cancelAll();
			start(PushServer.class);
			assertEquals(0, shadowOf(nm).size());
		} finally {
			// Restores the saved zone even when an assertion fails, so the noon zone does not leak
			// into other tests.
			TimeZone.setDefault(saved);
		}
	}

	@Test
	public void promotionNotice() {
		app.getSharedPreferences(MobclickAgent.PREFS, 0).edit().putString("autopush", "1").commit();
		Service s = start(SystemMsg.class);
		Notification noti = shadowOf(nm).getNotification(Constants.sourceNine);
		// The content intent is read back from the PendingIntent's saved intent, so the test can
		// check which screen the notice opens.
		Intent opened = shadowOf(noti.contentIntent).getSavedIntent();
		assertEquals(MyPushAppDialog.class.getName(), opened.getComponent().getClassName());
		assertEquals(1, opened.getIntExtra(MyPushAppDialog.fromPushExtra, 0));
		assertTrue(shadowOf(s).isStoppedBySelf());

		PackageInfo nine = new PackageInfo();
		nine.packageName = "cn.ninegame.gamemanager";
		nine.applicationInfo = new ApplicationInfo();
		nine.applicationInfo.packageName = nine.packageName;
		// Once a package with this name is installed, the same start must post nothing under
		// sourceNine.
		shadowOf(app.getPackageManager()).installPackage(nine);
		start(SystemMsg.class);
		assertNull(shadowOf(nm).getNotification(Constants.sourceNine));
	}

	@Test
	public void updateNotice() {
		app.getSharedPreferences(UmengUpdateAgent.PREFS, 0).edit()
				.putString("version", "1.1").putString("update_log", "新增关卡").commit();
		Service s = start(UpdateMsg.class);
		Notification noti = shadowOf(nm).getNotification(2011);
		// Applies the notification's RemoteViews to real views so the text view's content can be
		// read.
		TextView content = (TextView) noti.contentView.apply(app, null).findViewById(R.id.tv_push_content);
		assertEquals("新增关卡", content.getText().toString());
		assertTrue(shadowOf(s).isStoppedBySelf());

		nm.cancelAll();
		// With version 1.0 stored, UpdateMsg must post nothing, yet it must still stop itself.
		app.getSharedPreferences(UmengUpdateAgent.PREFS, 0).edit().putString("version", "1.0").commit();
		s = start(UpdateMsg.class);
		assertNull(shadowOf(nm).getNotification(2011));
		assertTrue(shadowOf(s).isStoppedBySelf());
	}
}
