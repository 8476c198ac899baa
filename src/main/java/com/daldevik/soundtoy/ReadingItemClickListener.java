/*
 * On a click, posts message 102 with this row's position in arg1, which ReadingHandler uses to
 * show that page.
 */
package com.daldevik.soundtoy;

import android.view.View;

class ReadingItemClickListener implements View.OnClickListener {
	final ReadingAdapter adapter;
	final int position;
	
	ReadingItemClickListener(ReadingAdapter adapter, int position){
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		adapter.activity.handler.obtainMessage(102, position, 0).sendToTarget();
	}
}
