/*
 * At the end of an animation, sends MainHandler message 0 carrying this listener's value in arg1,
 * which sets the popup delay to value × 2000 ms. Any pending message 0 is dropped first, so only
 * the latest one counts.
 */
package com.daldevik.soundtoy;

import android.os.Message;
import android.view.animation.Animation;

class MainMessageListener implements Animation.AnimationListener {
	final MainActivity activity;
	final int value;
	
	MainMessageListener(MainActivity activity, int value){
		super();
		this.activity = activity;
		this.value = value;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		Message msg = activity.handler.obtainMessage();
		msg.what = 0;
		msg.arg1 = value;
		activity.handler.removeMessages(0);
		activity.handler.sendMessage(msg);
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
	}
}
