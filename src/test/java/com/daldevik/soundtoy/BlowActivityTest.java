/*
 * Robolectric tests of the blowing game. A shadow microphone returns loud or silent frames to
 * BlowActivity and RecordThread, and the tests move the main looper's clock by hand so that
 * handler delays pass at once. Tests sleep in real time while the record thread runs, then idle
 * the looper so it handles what the thread posted. They check level changes, the start of the
 * result screen, message stages, the level-7 unlock rule and the volume formula.
 */
package com.daldevik.soundtoy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.daldevik.soundtoy.utils.MarkHelper;
import com.daldevik.soundtoy.utils.PushHelper;
import com.daldevik.soundtoy.utils.RecordThread;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class BlowActivityTest {
	/**
	 * Set by the tests on the main thread and read by the shadow recorder on the record thread, so
	 * it is volatile.
	 */
	static volatile boolean loud;

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static int resId(ImageView v) {
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	static void micSource() {
		// The mic gives 10 ms frames of loud 16-bit samples while loud is set, else zeros.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] b, int off, int n, boolean blocking) {
				// Every byte is 0x40, so each little-endian 16-bit sample is 0x4040 = 16448.
				Arrays.fill(b, off, off + n, loud ? (byte) 0x40 : 0);
				try {
					// Paces reads at about one frame per 10 ms of real time.
					Thread.sleep(10);
				} catch (InterruptedException e) {
				}
				return n;
			}
		});
	}

	@Test
	public void blowRaisesLevelAndStartsResult() throws Exception {
		micSource();
		BlowActivity a = Robolectric.setupActivity(BlowActivity.class);
		// Lets the startup messages run before the start button is pressed.
		idle(200);
		a.findViewById(R.id.start_button).performClick();
		idle(0);
		assertEquals(R.drawable.ic_teenager, resId(a.levelIcon));
		// Five seconds of silence on the looper clock, plus real time for the record thread, must
		// leave the thread alive and must not start the result screen.
		idle(5000);
		assertTrue(a.recordThread.isAlive());
		Thread.sleep(500);
		idle(1000);
		assertNull(shadowOf(a).getNextStartedActivity());
		CharSequence status = a.statusText.getText();

		// Blows until the activity reaches level 1, waiting at most 9 seconds of real time.
		loud = true;
		waitUntil(() -> a.currentLevel >= 1, 9000);
		loud = false;
		idle(300);
		assertEquals(R.drawable.level_img_1, resId((ImageView) a.findViewById(R.id.level_two_img)));
		assertNotEquals(status, a.statusText.getText());
		Thread.sleep(500);
		idle(1000);
		// Once the blow stops, the game ends: ResultActivity is started with level 1, and the
		// finished-game count under "game" becomes 1.
		Intent result = shadowOf(a).getNextStartedActivity();
		assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
		assertEquals(1, result.getIntExtra("my level", -1));
		assertEquals(1, PushHelper.getInt(a, "game", 0));
	}

	@Test
	public void fullProgressHeldThreeSecondsGivesResult() throws Exception {
		BlowActivity a = Robolectric.setupActivity(BlowActivity.class);
		idle(200);
		// Progress messages come every frame; full progress is held here for up to four seconds.
		for (int i = 0; i < 8 && a.resultView.getVisibility() != View.VISIBLE; i++) {
			// arg1 7 and arg2 100 take the stage and percent slots that the record thread's
			// VOLUMECHANGE messages use.
			a.uiHandler.sendMessage(a.uiHandler.obtainMessage(RecordThread.VOLUMECHANGE, 7, 100, 0L));
			idle(0);
			Thread.sleep(500);
		}
		// Full progress held for about three seconds must have shown the result view.
		assertEquals(View.VISIBLE, a.resultView.getVisibility());
	}

	@Test
	public void secondBlowKeepsProgressAndReleaseFreesRecorder() throws Exception {
		micSource();
		// Indexed by message kind. For VOLUMECHANGE it holds stage*1000 + percent, so stage 1 at
		// 15 percent gives 1015; for every other kind it counts arrivals.
		final int[] last = new int[4];
		RecordThread t = new RecordThread(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message m) {
				last[m.what] = m.what == RecordThread.VOLUMECHANGE ? m.arg1 * 1000 + m.arg2 : last[m.what] + 1;
			}
		});
		// mAudio is static, so reflection reads it with a null owner; the test later checks this
		// recorder's state after release.
		Field audio = RecordThread.class.getDeclaredField("mAudio");
		audio.setAccessible(true);
		AudioRecord recorder = (AudioRecord) audio.get(null);
		loud = true;
		t.start();
		// The first blow passes stage 0 after six seconds, then stops.
		waitUntil(() -> last[RecordThread.VOLUMECHANGE] >= 1000, 9000);
		loud = false;
		waitUntil(() -> last[RecordThread.STOP_RECORD] >= 1, 2000);
		loud = true;
		// A START_RECORD count of 2 shows that the second blow began a new recording.
		waitUntil(() -> last[RecordThread.START_RECORD] >= 2, 2000);
		Thread.sleep(700);
		idle(0);
		loud = false;
		t.end();
		// Stage 1 at no less than the 15 percent that the first blow reached.
		assertTrue(last[RecordThread.VOLUMECHANGE] >= 1015);

		// The thread must be finished before release frees the shared recorder, which must then be
		// uninitialized.
		t.join(2000);
		t.release();
		assertEquals(AudioRecord.STATE_UNINITIALIZED, recorder.getState());
	}

	/** Lets the record thread run, handling its messages, until done holds or ms have passed. */
	static void waitUntil(BooleanSupplier done, long ms) throws InterruptedException {
		// Checks the condition every 50 ms, idling the looper each time; the assert after the loop
		// fails the test on timeout.
		for (long end = System.currentTimeMillis() + ms; !done.getAsBoolean() && System.currentTimeMillis() < end;) {
			Thread.sleep(50);
			idle(0);
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void levelSevenOpensAfterLevelSixGame() {
		BlowActivity a = Robolectric.setupActivity(BlowActivity.class);
		// A level-5 record alone does not unlock level 7, so currentLevel stays 0. After a level-6
		// game is recorded, the same call moves it to 7.
		MarkHelper.recordAward(a, 5);
		a.advanceLevel(7);
		assertEquals(0, a.currentLevel);
		MarkHelper.recordAward(a, 6);
		a.advanceLevel(7);
		assertEquals(7, a.currentLevel);
	}

	@Test
	public void volumeLevel() {
		// 32 little-endian samples of 0x03E8 = 1000 give an RMS of 1000, which maps to 105. An
		// all-zero buffer gives 0, and so does a length of 1 byte, too short for one 16-bit
		// sample.
		byte[] rms1000 = new byte[64];
		for (int i = 0; i < 64; i += 2) {
			rms1000[i] = (byte) 0xE8;
			rms1000[i + 1] = 0x03;
		}
		assertEquals(105, PushHelper.computeVolumeLevel(rms1000, 64, 1));
		assertEquals(0, PushHelper.computeVolumeLevel(new byte[64], 64, 1));
		assertEquals(0, PushHelper.computeVolumeLevel(rms1000, 1, 1));
	}
}
