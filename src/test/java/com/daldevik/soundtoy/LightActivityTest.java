/*
 * Checks the splash screen: once 1.5 seconds pass on the main looper clock, it has started
 * MainActivity and is finishing itself. idleFor runs every message due within that span.
 */
package com.daldevik.soundtoy;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LightActivityTest {
	@Test
	public void splashOpensMainMenuAfterOneAndAHalfSeconds() {
		LightActivity activity = Robolectric.buildActivity(LightActivity.class).setup().get();
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(MainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
