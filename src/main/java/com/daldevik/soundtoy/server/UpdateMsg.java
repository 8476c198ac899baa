/*
 * Each start registers a new UpdateResponseListener and only then asks the update SDK to check.
 * Because the listener is set first, the answer to this check reaches it.
 */
package com.daldevik.soundtoy.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.umeng.update.UmengUpdateAgent;

/**
 * 更新提示服务:启动后检查更新,结果由UpdateResponseListener处理
 * 
 */
public class UpdateMsg extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		UmengUpdateAgent.setUpdateListener(new UpdateResponseListener(this));
		UmengUpdateAgent.update(this);
		return super.onStartCommand(intent, flags, startId);
	}
}
