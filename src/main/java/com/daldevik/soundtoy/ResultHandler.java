/*
 * Reveals the result screen in a timed chain. Message 0 sets the rank image, award animation and
 * title; then 3 after 500 ms shows the rolled height, 2 after 400 ms shows the score and 1 after
 * 300 ms shows the comment. Everything is shown 1.7 s after onCreate posts message 0.
 */
package com.daldevik.soundtoy;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.daldevik.soundtoy.utils.MarkHelper;

class ResultHandler extends Handler {
	final ResultActivity activity;
	
	ResultHandler(ResultActivity activity){
		super();
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 0:
			activity.rankImage.setImageDrawable(MarkHelper.getDrawable(activity.getResources(), activity.level));
			int step = MarkHelper.getAwardLevel(activity.getApplicationContext());
			// 展示比赛结果
			if (step > 0) {
				activity.showResultImage(step);
			}
			activity.titleText.setText(MarkHelper.getRandomString(activity.getResources(), activity.level));
			activity.rankImage.setVisibility(View.VISIBLE);
			// 显示高度
			activity.handler.sendEmptyMessageDelayed(3, 500);
			break;
		// 显示高度
		case 3:
			activity.heightText.setText(activity.rollHeight(activity.level) + "mm");
			activity.handler.sendEmptyMessageDelayed(2, 400);
			break;
		// 显示得分
		case 2:
			activity.scoreText.setText("" + activity.computeScore(activity.level));
			activity.handler.sendEmptyMessageDelayed(1, 300);
			break;
		case 1:
			activity.commentText.setText(MarkHelper.getTip(activity.getResources(), activity.level));
			break;
		}
	}
}
