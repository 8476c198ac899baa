/*
 * Reads 8 kHz mono 16-bit PCM from the microphone and maps each buffer to a volume level from 0 to
 * 7 to detect a blow. It sends START_RECORD when loud sound is sustained, VOLUMECHANGE with stage
 * and percent progress once the blow passes 500 ms, and STOP_RECORD after sound stays low. The
 * AudioRecord and buffer size are static and shared by all instances. end stops the loop and
 * release frees the recorder, which run rebuilds if needed.
 */
package com.daldevik.soundtoy.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * 录音线程,output . times ,及吹气等级
 * 
 */
public class RecordThread extends Thread {
	private static final int SAMPLE_RATE_IN_HZ = 8000;
	public static final int VOLUMECHANGE = 1;// 表示时间戳
	public static final int START_RECORD = 2;
	public static final int STOP_RECORD = 3;
	public static final int SHOW_RESULT = 4;
	private volatile boolean mRunning;
	private int lastVolumeLevel;
	private Handler mHandler;
	private int mRecordType;
	private static AudioRecord mAudio;
	private static int mBuffSize;
	private int[] timeRecord;
	private double[] timeCheck = { 0, 0.85, 0.9, 0.96, 1, 1.1, 1.2, 1.4, 0 };
	/**
	 * Milliseconds each stage 0 to 6 must last before the next stage starts.
	 */
	private int[] timeLength = { 6000, 9000, 12000, 15000, 18000, 14000, 10000 };
	private boolean mStartRecord;
	private long startTime;
	private long stopTime;
	private long levelTime;
	private int lastChange;
	private int lastLevel;
	private int curCount;
	private int curLength;
	private int lengthStand;
	/**
	 * Percent banked on leaving each stage; the seven values sum to 100.
	 */
	private int[] timePers = { 15, 15, 20, 20, 13, 12, 5 };
	private int curPer;
	private int standcount;

	@SuppressWarnings("deprecation")
	public RecordThread(Handler handler) {
		lastVolumeLevel = 0;
		mRecordType = 0;
		mRunning = false;
		timeRecord = new int[9];
		mStartRecord = false;
		startTime = 0;
		stopTime = 0;
		levelTime = 0;
		lastChange = 0;
		lastLevel = -1;
		curCount = 0;
		curLength = 0;
		lengthStand = 0;
		curPer = 0;
		standcount = 0;
		// Creates the shared recorder only when it is missing or uninitialised, with 100 bytes
		// above the minimum buffer.
		if (mAudio == null || mAudio.getState() != AudioRecord.STATE_INITIALIZED) {
			mBuffSize = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_CONFIGURATION_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
			mAudio = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_CONFIGURATION_MONO,
					AudioFormat.ENCODING_PCM_16BIT, mBuffSize + 100);
		}
		mHandler = handler;
	}

	private long getRecordTime(long systemTime) {
		if (startTime != 0)
			return systemTime - startTime;
		else
			return 0;
	}

	/**
	 * systemTime is ms since the blow began and levelTime marks the start of the current stage.
	 * Once the gap exceeds that stage's length, its share is banked and the stage advances by one.
	 * Otherwise partial progress uses the next stage's share and length. Example: stage 0 with a
	 * 3000 ms gap gives 3000 * 15 / 9000 = 5, returning {0, 5}.
	 */
	private int[] getTimeLevel(long systemTime) {
		int curprogress;
		curprogress = 0;
		if (lastLevel < 0 && systemTime > 0)
			lastLevel = 0;
		if (lastLevel > -1 && lastLevel < 7) {
			curLength++;
			long gap;
			gap = systemTime - levelTime;
			if (gap > timeLength[lastLevel]) {
				curPer += timePers[lastLevel];
				lastLevel++;
				levelTime = systemTime;
				curCount = 0;
				curLength = 0;
			} else if (curPer < 100 && lastLevel < 6) {
				curprogress = (int) gap * timePers[lastLevel + 1] / timeLength[lastLevel + 1];
			}
			Log.d("level", "time" + systemTime + "progress" + curPer + "change" + levelTime);
		}

		return new int[] { lastLevel, curPer + curprogress };
	}

	/**
	 * Volumes up to 95 give 0. Above that, v = volume - 90, and v under 22 gives 1, v from 22 to
	 * 40 gives 1 + (v - 22) / 4, and v over 40 gives 6 + (v - 40) / 8, capped at 7. Example:
	 * volume 120 gives v = 30 and level 3.
	 */
	private int getVolumeLevel(float volume) {
		int level = 0;
		if (volume > 95) {
			float vol = volume - 90;
			if (vol < 22)
				vol = 1;
			else if (vol > 40)
				vol = (vol - 40) / 8 + 6;
			else
				vol = 1 + (vol - 22) / 4;
			if (vol >= 7)
				vol = 7;
			level = (int) vol;

		}
		return level;
	}

	/**
	 * standcount debounces both edges. Before a blow it counts nonzero buffers, and a start needs
	 * a count above 10 plus a current level above 2. During a blow it counts buffers below 3,
	 * resetting on louder ones, and a stop needs a count above 15 plus a level below 2.
	 */
	private boolean isBlowing(int level) {
		boolean result = true;
		if (!mStartRecord)
			if (level > 0) {
				standcount++;
				if (level > 2 && standcount > 10) {
					mStartRecord = true;
					standcount = 0;
					startTime = System.currentTimeMillis();
					// Zeroing levelTime measures stage timing from the blow start, matching
					// getRecordTime.
					levelTime = 0;
					mHandler.sendEmptyMessage(START_RECORD);
				} else
					result = false;
			} else
				result = false;
		else {
			if (level < 3)
				standcount++;
			else
				standcount = 0;
			if (level < 2 && standcount > 15) {
				mStartRecord = false;
				standcount = 0;
				stopTime = System.currentTimeMillis();
				// The final stage and percent go out with STOP_RECORD after any still-queued one
				// is removed.
				int[] timelevel = getTimeLevel(getRecordTime(stopTime));
				Message message = mHandler.obtainMessage();
				message.what = STOP_RECORD;
				message.arg1 = timelevel[0];
				message.arg2 = timelevel[1];
				if (message.arg1 > -1) {
					mHandler.removeMessages(STOP_RECORD);
					mHandler.sendMessage(message);
				}
				result = false;
			}
		}
		return result;
	}

	private void recordLevelTime(int level) {
		if (level <= 7 && level > 0) {
			// Index 1 to 7 counts buffers per level and index 8 counts all nonzero buffers.
			timeRecord[level]++;
			timeRecord[8]++;
		}
	}

	public void end() {
		try {
			if (mAudio != null && mAudio.getState() == AudioRecord.STATE_INITIALIZED)
				mAudio.stop();
			mRunning = false;
			// Resetting lastLevel to -1 makes the next getTimeLevel call restart at stage 0.
			lastLevel = -1;
		} catch (Exception e) {
			return;
		}
	}

	public void release() {
		if (mAudio != null && mAudio.getState() == AudioRecord.STATE_INITIALIZED)
			mAudio.stop();
		if (mAudio != null)
			mAudio.release();
		interrupt();
		System.gc();
		mAudio = null;
	}

	@Override
	public void run() {
		super.run();
		long lastTimeStamp = 0;
		// Rebuilds the recorder with the stored size if release cleared it. If that fails, the
		// thread returns without sending any message.
		if (mAudio == null || mAudio.getState() != AudioRecord.STATE_INITIALIZED) {
			mAudio = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE_IN_HZ,
					AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, mBuffSize);
			if (mAudio == null || mAudio.getState() != AudioRecord.STATE_INITIALIZED)
				return;
		}
		mAudio.startRecording();
		byte[] buffer = new byte[mBuffSize];
		mRunning = true;
		lastVolumeLevel = 0;
		mStartRecord = false;
		while (mRunning) {
			int r = mAudio.read(buffer, 0, mBuffSize);
			int volume = 0;
			// A read that returns nothing or an error code leaves volume at 0, which maps to level
			// 0.
			if (r > 0)
				volume = PushHelper.computeVolumeLevel(buffer, r, 1);
			int level;
			long timeStamp = 0;
			level = getVolumeLevel(volume);
			isBlowing(level);
			recordLevelTime(level);
			timeStamp = System.currentTimeMillis();
			// lastTimeStamp takes startTime, which stays 0 until a blow starts.
			if (lastTimeStamp == 0)
				lastTimeStamp = startTime;
			// Progress is reported only during a blow after 500 ms. removeMessages drops any
			// unhandled VOLUMECHANGE before queuing the newer one.
			if (timeStamp - lastTimeStamp > 500 && mStartRecord) {
				long timerecord;
				timerecord = getRecordTime(timeStamp);
				int[] timelevel = getTimeLevel(getRecordTime(timeStamp));
				Message message = mHandler.obtainMessage();
				message.what = VOLUMECHANGE;
				message.arg1 = timelevel[0];
				message.arg2 = timelevel[1];
				message.obj = timerecord;
				if (message.arg1 > -1) {
					mHandler.removeMessages(VOLUMECHANGE);
					mHandler.sendMessage(message);
				}
			}
			if (level != lastVolumeLevel)
				lastVolumeLevel = level;
		}
	}
}
