/*
 * Handles the Umeng update-check result for the UpdateMsg service. On status 0 it posts a
 * notification whose ticker is the new version and whose body is the update log, opening
 * LightActivity on tap. On any status it then stops the service.
 */
package com.daldevik.soundtoy.server;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.daldevik.soundtoy.LightActivity;
import com.daldevik.soundtoy.R;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

class UpdateResponseListener implements UmengUpdateListener {

	final UpdateMsg service;

	UpdateResponseListener(UpdateMsg service) {
		this.service = service;
	}

	@Override
	public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
		switch (updateStatus) {
		case 0: // has update

			Notification noti = new Notification(R.drawable.small_icon, updateInfo.version, System.currentTimeMillis());
			noti.flags = Notification.FLAG_AUTO_CANCEL;
			noti.contentView = new RemoteViews(service.getApplicationContext().getPackageName(),
					R.layout.push_dialog);
			// 操作对应的view
			noti.contentView.setTextViewText(R.id.tv_push_content, updateInfo.updateLog);
			Intent intent = new Intent(service.getApplicationContext(), LightActivity.class);
			// 下面两句使得noti可点击
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Request code 205 differs from PushServer's 200, so the two notifications never share
			// a PendingIntent.
			noti.contentIntent = PendingIntent.getActivity(service.getApplicationContext(), 205,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			// 获取一个Notification管理的对象
			NotificationManager notificationManager = (NotificationManager) service
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Fixed id 2011 makes a later update notice replace this one.
			notificationManager.notify(2011, noti);
		    break;
		default:
			break;
		}
		service.stopSelf();
		
	}

}
