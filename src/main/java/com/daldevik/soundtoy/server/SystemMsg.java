/*
 * Each start posts message 0 to AutoPushHandler, which does the push work. The service offers no
 * binding: onBind returns null.
 */
package com.daldevik.soundtoy.server;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

/**
 * 推广通知服务:启动后交给AutoPushHandler推送,推送后停止
 * 
 */
public class SystemMsg extends Service {

	private Handler handler = new AutoPushHandler(this);

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handler.sendEmptyMessage(0);
		return super.onStartCommand(intent, flags, startId);
	}
}
