/*
 * Each move or release restarts a 100 ms timer for message 101, so the indicator refreshes once
 * the touch settles; returning false lets the view still handle the touch.
 */
package com.daldevik.soundtoy;

import android.view.MotionEvent;
import android.view.View;

class ReadingTouchListener implements View.OnTouchListener {
	final ReadingActivity activity;
	
	ReadingTouchListener(ReadingActivity activity){
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP){
			activity.handler.removeMessages(101);
			activity.handler.sendEmptyMessageDelayed(101, 100);
		}

		return false;
	}
}
