/*
 * Updates ReadingActivity's page views. Message 101 sets the indicator to the selected position
 * plus one over the page count, so selection 0 of 5 shows "1/5"; message 102 shows pages[arg1] in
 * closeButton.
 */
package com.daldevik.soundtoy;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ReadingHandler extends Handler{
	final ReadingActivity activity;
	
	ReadingHandler(ReadingActivity activity){
		super();
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 101:
			activity.currentPage = activity.gallery.getSelectedItemPosition() + 1;
			activity.pageIndicator.setText((activity.currentPage) + "/" + activity.pages.length);
			break;
		
		case 102:
			activity.closeButton.setImageResource(activity.pages[msg.arg1]);
			activity.closeButton.setVisibility(View.VISIBLE);
		}
	}
}
