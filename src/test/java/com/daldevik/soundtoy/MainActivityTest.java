package com.daldevik.soundtoy;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private String nextStarted(MainActivity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void buttonsOpenReaderAndGame() {
		MainActivity activity = start();
		assertEquals(View.VISIBLE, activity.promoButton.getVisibility());
		activity.findViewById(R.id.btn_reading).performClick();
		assertEquals(ReadingActivity.class.getName(), nextStarted(activity));
		activity.findViewById(R.id.btn_game).performClick();
		assertEquals(BlowActivity.class.getName(), nextStarted(activity));
	}

	@Test
	public void popupIsAddedAndRemovedWhenItsAnimationEnds() {
		MainActivity activity = start();
		for (int i = 0; i < 70; i++) { shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100)); System.out.println("DBG " + i + " " + activity.handler.hasMessages(1) + activity.handler.hasMessages(800) + " " + android.os.SystemClock.uptimeMillis() + " " + activity.popupView.getParent() + " " + activity.popupView.getAnimation()); }
		assertSame(activity.rootLayout, activity.popupView.getParent());

		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3100));
		assertNull(activity.popupView.getParent());
	}

	@Test
	public void promotionButtonHiddenWhenVersionIsBlocked() {
		RuntimeEnvironment.getApplication()
				.getSharedPreferences("umeng_online_config", Context.MODE_PRIVATE).edit()
				.putString("version_control", "1.0").commit();
		assertEquals(View.GONE, start().promoButton.getVisibility());
	}
}
