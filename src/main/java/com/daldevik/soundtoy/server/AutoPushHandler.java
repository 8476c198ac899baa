/*
 * Handles a message sent to the SystemMsg service by posting an "autopush" notification through
 * PushHelper and then stopping that service.
 */
package com.daldevik.soundtoy.server;

import android.os.Handler;
import android.os.Message;

import com.daldevik.soundtoy.utils.PushHelper;

/**
 * SystemMsg服务的消息处理:收到消息后推送,然后停止服务
 * 
 */
class AutoPushHandler extends Handler {

	final SystemMsg service;

	AutoPushHandler(SystemMsg service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		PushHelper.showNotification(service.getApplicationContext(), "autopush");// 这里进行推送
		service.stopSelf();
	}
}
