package com.daldevik.soundtoy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.daldevik.soundtoy.utils.MarkHelper;
import com.daldevik.soundtoy.utils.PushHelper;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class BlowActivityTest {
	static volatile boolean loud;

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static int resId(ImageView v) {
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void blowRaisesLevelAndStartsResult() throws Exception {
		// The mic gives 10 ms frames of loud 16-bit samples while loud is set, else zeros.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] b, int off, int n, boolean blocking) {
				Arrays.fill(b, off, off + n, loud ? (byte) 0x40 : 0);
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
				}
				return n;
			}
		});
		BlowActivity a = Robolectric.setupActivity(BlowActivity.class);
		idle(200);
		a.findViewById(R.id.start_button).performClick();
		idle(0);
		assertEquals(R.drawable.ic_teenager, resId(a.levelIcon));
		idle(5000);
		assertTrue(a.recordThread.isAlive());
		Thread.sleep(500);
		idle(1000);
		assertNull(shadowOf(a).getNextStartedActivity());
		CharSequence status = a.statusText.getText();

		loud = true;
		for (long end = System.currentTimeMillis() + 9000; a.currentLevel < 1 && System.currentTimeMillis() < end;) {
			Thread.sleep(100);
			idle(0);
		}
		loud = false;
		idle(300);
		assertEquals(R.drawable.level_img_1, resId((ImageView) a.findViewById(R.id.level_two_img)));
		assertNotEquals(status, a.statusText.getText());
		Thread.sleep(500);
		idle(1000);
		Intent result = shadowOf(a).getNextStartedActivity();
		assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
		assertEquals(1, result.getIntExtra("my level", -1));
		assertEquals(1, PushHelper.getInt(a, "game", 0));
	}

	@Test
	public void levelSevenOpensAfterLevelSixGame() {
		BlowActivity a = Robolectric.setupActivity(BlowActivity.class);
		MarkHelper.recordAward(a, 5);
		a.advanceLevel(7);
		assertEquals(0, a.currentLevel);
		MarkHelper.recordAward(a, 6);
		a.advanceLevel(7);
		assertEquals(7, a.currentLevel);
	}

	@Test
	public void volumeLevel() {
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
