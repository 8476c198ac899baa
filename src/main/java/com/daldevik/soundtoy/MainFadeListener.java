/*
 * When the fly image's fade ends, hides the image and queues message 3 for 30 seconds later,
 * replacing any pending one; MainHandler answers 3 by showing another random fly image.
 */
package com.daldevik.soundtoy;

import android.view.View;
import android.view.animation.Animation;

class MainFadeListener implements Animation.AnimationListener {
	final MainActivity activity;
	
	MainFadeListener(MainActivity activity){
		super();
		this.activity = activity;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		activity.flyImage.setVisibility(View.INVISIBLE);
		activity.handler.removeMessages(3);
		activity.handler.sendEmptyMessageDelayed(3, 30 * 1000);
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
	}
}
