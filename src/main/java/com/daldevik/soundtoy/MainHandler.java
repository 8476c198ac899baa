/*
 * Schedules MainActivity's popup and fly image. Message 0 removes the popup and shows it again
 * after arg1 × 2000 ms, for example 6000 ms when arg1 is 3.
 */
package com.daldevik.soundtoy;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.animation.AnimationUtils;

class MainHandler extends Handler {
	final MainActivity activity;
	
	MainHandler(MainActivity activity){
		super();
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			activity.rootLayout.removeView(activity.popupView);
			activity.handler.removeMessages(1);
			activity.handler.sendEmptyMessageDelayed(1, msg.arg1 * 2000);
			break;
		case 1:
			activity.showPopup();
			break;
		case 800:
			activity.rootLayout.removeView(activity.popupView);
			activity.handler.removeMessages(1);
			activity.handler.sendEmptyMessageDelayed(1, 3000);
			((AnimationDrawable) activity.decorImage.getDrawable()).start();
			
		case 3:
			// blinkAnimation is loaded once, on first use.
			if(activity.blinkAnimation == null){
				activity.blinkAnimation = AnimationUtils.loadAnimation(activity, R.anim.blink);
			}
			
			activity.showRandomFlyImage();
			break;
		}
	}
}
