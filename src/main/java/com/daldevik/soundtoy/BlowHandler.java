/*
 * Drives the blowing screen's UI on the main thread from messages: volume updates from
 * RecordThread raise the level and the progress bar, a 100% reading that holds ends the run, and
 * the end of the run schedules the result screen. Message 888 must be handled first, because it
 * loads textAnimation and blinkAnimation, which later cases start and stop. Message 999 runs the
 * countdown and then starts the recording thread. All state lives in fields of the owning
 * BlowActivity, which this handler reads and writes directly.
 */
package com.daldevik.soundtoy;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.daldevik.soundtoy.utils.MarkHelper;
import com.daldevik.soundtoy.utils.RecordThread;

class BlowHandler extends Handler {
	final BlowActivity activity;
	
	BlowHandler(BlowActivity activity){
		super();
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// 等级切换时
		case 0:
			// Only levels 0 to 7 get images and a status line; higher values are ignored.
			if(msg.arg1 < 8){
				activity.showLevelImages(msg.arg1);
				activity.statusText.setVisibility(View.VISIBLE);
				activity.statusText.setText(MarkHelper.getRandomString(activity.getResources(), msg.arg1));
				activity.statusText.startAnimation(activity.textAnimation);
			}
			break;
		case RecordThread.VOLUMECHANGE:
			activity.advanceLevel(msg.arg1);
			// Progress only ever rises: a lower reading leaves the bar and pointer where they are.
			if(msg.arg2 > activity.lastProgress){
				activity.lastProgress = msg.arg2;
				activity.progressBar.setProgress(activity.lastProgress);
				
				// Pixel offset of the pointer; with progressHeight 400 and progress 50 it is 200.
				// progressHeight stays 0 until START_RECORD measures it, so the pointer cannot
				// move before then.
				int offset = activity.lastProgress * activity.progressHeight / 100;
				// The pointer moves only on a gain of more than 5 pixels, so small rises cause no
				// relayout.
				if(offset > activity.pointerOffset + 5){
					activity.pointerOffset = offset;
					activity.pointerParams.setMargins(activity.pointerParams.leftMargin, 0, 0, offset);
					activity.pointer.setLayoutParams(activity.pointerParams);
				}				
			}
			// 进度百分百时
			if(msg.obj != null && msg.arg2 == 100){
				long now = System.currentTimeMillis();
				// The first 100% reading starts the timer, and a 100% reading more than 3000 ms
				// later ends the run. Readings in between do nothing.
				if(activity.startTime > 0 && now > activity.startTime + 3000L){
					activity.statusText.setText(R.string.start_tip);
					// 停止与保存信息
					Message m = activity.uiHandler.obtainMessage();
					// The copy keeps arg1, which STOP_RECORD records as the award.
					m.copyFrom(msg);
					m.what = RecordThread.STOP_RECORD;
					activity.uiHandler.sendMessage(m);
				} else if(activity.startTime == 0){
					activity.startTime = now;
				}
			}
			break;
		case RecordThread.START_RECORD:
			activity.levelIcon.setVisibility(View.INVISIBLE);
			activity.showLevelImages(0);

			if(activity.rotateAnimation == null){
				activity.rotateAnimation = (AnimationDrawable) activity.spinnerImage.getBackground();
			}
			activity.rotateAnimation.start();
			activity.recordingIcon.clearAnimation();
			activity.blinkAnimation.start();

			// 获取进度条高度
			if(activity.progressHeight == 0){
				activity.progressHeight = activity.progressBar.getHeight();
			}
			break;
		// 获取结果
		case RecordThread.STOP_RECORD:
			// 显示结果, 停止录音线程
			activity.resultView.setVisibility(View.VISIBLE);
			activity.recordThread.end();
			activity.started = false;
			// 记录结果
			MarkHelper.recordAward(activity.getApplicationContext(), msg.arg1);			
			// 跳转分享
			removeMessages(666);
			sendEmptyMessageDelayed(666, 800);
			activity.blinkAnimation.stop();
			break;
		// 跳转到分享页面
		case 666:
			Intent intent = new Intent(activity, ResultActivity.class);
			intent.putExtra("my level", activity.currentLevel);
			activity.startActivityForResult(intent, 99);
			break;
		case 888:
			activity.textAnimation = AnimationUtils.loadAnimation(activity, R.anim.textview_anim);
			activity.blinkAnimation = (AnimationDrawable) activity.pointer.getDrawable();
			activity.loadLevels();
			break;
		case 999:
			activity.adContainer.setVisibility(View.INVISIBLE);
			activity.hiddenAdContainer.setVisibility(View.VISIBLE);
			if(activity.countdown > 0){
				activity.setLevelIcon(activity.countdown --);
				activity.uiHandler.sendEmptyMessageDelayed(999, 800);
			} else{
				activity.levelIcon.setVisibility(View.INVISIBLE);
				activity.progressBar.setVisibility(View.VISIBLE);
				activity.pointer.setVisibility(View.VISIBLE);
				// 开启录音线程
				if(!activity.recordThread.isAlive()){
					activity.recordThread.start();
				}
			}
			break;
		}
	}
}
