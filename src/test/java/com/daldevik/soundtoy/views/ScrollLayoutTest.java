/*
 * Checks ScrollLayout paging on three pages laid out 300 px wide. snapToScreen must clamp its
 * target and tell the listener, and setToScreen must move the scroll without telling it. A drag
 * that starts on a clickable child must still end with a snap once spring is on.
 */
package com.daldevik.soundtoy.views;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScrollLayoutTest {
	/** Three 300 px pages that take touches, as a page with buttons does. */
	static ScrollLayout threePages() {
		ScrollLayout layout = new ScrollLayout(RuntimeEnvironment.getApplication(), null);
		for (int i = 0; i < 3; i++) {
			View page = new View(layout.getContext());
			// A clickable child takes the DOWN event, so the layout sees the drag only by
			// intercepting the later moves.
			page.setClickable(true);
			layout.addView(page);
		}
		// An exact 300 px width makes each page 300 px, which is why screen 1 is expected at
		// scrollX 300.
		layout.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY));
		layout.layout(0, 0, 300, 200);
		return layout;
	}

	@Test
	public void snapClampsAndTellsListenerSetToScreenDoesNot() {
		ScrollLayout layout = threePages();
		List<Integer> changes = new ArrayList<Integer>();
		layout.setOnViewChangeListener(changes::add);

		// Index 5 is past the last page, index 2, so the snap clamps to 2 and the listener
		// receives 2.
		layout.snapToScreen(5);
		assertEquals(2, layout.getCurScreen());
		assertEquals(Arrays.asList(2), changes);

		layout.setToScreen(1);
		assertEquals(1, layout.getCurScreen());
		assertEquals(300, layout.getScrollX());
		// The list is still just [2], because setToScreen does not call the listener.
		assertEquals(Arrays.asList(2), changes);
	}

	@Test
	public void springDragOverChildSnapsOnRelease() {
		ScrollLayout layout = threePages();
		layout.setSpring(true);
		List<Integer> changes = new ArrayList<Integer>();
		layout.setOnViewChangeListener(changes::add);

		long t = SystemClock.uptimeMillis();
		// The finger goes from x 150 to x 90, a 60 px leftward drag over 300 ms. On release the
		// listener must receive 0, so the layout settles back on the first page.
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 100, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 100, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 90, 100, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 90, 100, 0));
		assertEquals(Arrays.asList(0), changes);
	}
}
