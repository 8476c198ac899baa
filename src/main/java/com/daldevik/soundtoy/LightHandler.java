/*
 * Message 0 opens MainActivity in a new task and finishes this activity, so back does not return
 * to it.
 */
package com.daldevik.soundtoy;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class LightHandler extends Handler {
	final LightActivity activity;
	
	LightHandler(LightActivity activity){
		super();
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			Intent intent = new Intent(activity, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
			activity.finish();
			break;
		}
	}
}
