/*
 * Robolectric tests of the main menu. The two buttons start the reader and the game, and the popup
 * bubble is added to the root layout and later removed by the handler. The promotion button is
 * hidden when the stored version setting marks the version as blocked.
 */
package com.daldevik.soundtoy;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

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
		// With no version setting stored, the promotion button stays visible.
		assertEquals(View.VISIBLE, activity.promoButton.getVisibility());
		activity.findViewById(R.id.btn_reading).performClick();
		assertEquals(ReadingActivity.class.getName(), nextStarted(activity));
		// Pressed last because btn_game also finishes the menu.
		activity.findViewById(R.id.btn_game).performClick();
		assertEquals(BlowActivity.class.getName(), nextStarted(activity));
	}

	@Test
	public void popupIsAddedAndRemovedWhenItsAnimationEnds() {
		// Paused, frames wait for the clock, so the bubble is seen during its animation.
		ShadowChoreographer.setPaused(true);
		MainActivity activity = start();
		// Three seconds of looper time are enough for the handler to add the bubble.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertSame(activity.rootLayout, activity.popupView.getParent());

		// Unpaused, frames run the animation to its end; message 0 then removes the bubble.
		ShadowChoreographer.setPaused(false);
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3100));
		assertNull(activity.popupView.getParent());
	}

	@Test
	public void promotionButtonHiddenWhenVersionIsBlocked() {
		// A version_control value of "1.0" in the online-config preferences makes PushHelper treat
		// the version as blocked. onCreate then hides the button and does not start the image
		// thread.
		RuntimeEnvironment.getApplication()
				.getSharedPreferences("umeng_online_config", Context.MODE_PRIVATE).edit()
				.putString("version_control", "1.0").commit();
		assertEquals(View.GONE, start().promoButton.getVisibility());
	}
}
