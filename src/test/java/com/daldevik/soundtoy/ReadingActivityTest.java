/*
 * Checks the picture reader. The indicator starts at 1/4, a fling with negative x velocity turns
 * to page 2, and tapping the selected picture shows that page large in closeButton. Tapping
 * closeButton hides it again.
 */
package com.daldevik.soundtoy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReadingActivityTest {
	@Test
	public void flingTurnsOnePageAndTapShowsPictureLarge() {
		ReadingActivity activity = Robolectric.setupActivity(ReadingActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1/4", activity.pageIndicator.getText().toString());

		// Gallery's fling re-posts itself with no delay, which the paused looper's clock never ends.
		activity.gallery.setAnimationDuration(0);
		activity.gallery.onFling(null, null, -2000, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("2/4", activity.pageIndicator.getText().toString());

		// The tap reaches closeButton through handler message 102, so the looper is idled before
		// the check.
		activity.gallery.getSelectedView().performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, activity.closeButton.getVisibility());
		assertEquals(R.drawable.reading_page_2, shadowOf(activity.closeButton.getDrawable()).getCreatedFromResId());
		activity.closeButton.performClick();
		assertEquals(View.GONE, activity.closeButton.getVisibility());
	}
}
