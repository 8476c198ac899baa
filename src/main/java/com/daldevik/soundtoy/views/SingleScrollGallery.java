/*
 * Gallery that moves one item per fling rather than scrolling freely. onFling turns the gesture
 * direction into a single DPAD left or right key press. onInterceptTouchEvent takes the gesture
 * from its children once the finger has moved horizontally beyond touch slop.
 */
package com.daldevik.soundtoy.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Gallery;

public class SingleScrollGallery extends Gallery {

	private int scrollState = 0;
	
	/**
	 * Records the direction of the last fling that had both events; true means the finger moved
	 * right.
	 */
	boolean isForward = false;
	
	private int touchSlop;
	
	private float downX, downY;
	
	/**
	 * Single Screen Gallery
	 * @param context
	 * @param attrs
	 */
	
	public SingleScrollGallery(Context context, AttributeSet attrs) {	
		super(context, attrs);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}
	
	private boolean isFlingRight(MotionEvent e1, MotionEvent e2) {
		isForward = e2.getX() > e1.getX();
		return isForward;
	} 
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		
		// With both events present, direction comes from their x positions. Otherwise it comes
		// from the sign of velocityX: above 1 means left, below -1 means right, and anything from
		// -1 to 1 is not handled.
		int keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
		if (e1 == null || e2 == null) {
			if (velocityX > 1.0F) {
				keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
			} else if (velocityX >= 0) {
				return false;
			} else if (velocityX < -1.0F) {
				keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
			} else {
				return false;
			}
		} 
		else
			keyCode = isFlingRight(e1, e2) ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
		
		onKeyDown(keyCode, null);

		return true;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		
		final int action = event.getAction();
		// Once a drag has been claimed, every later move is handled by the gallery itself.
		if ((action == MotionEvent.ACTION_MOVE) && (scrollState != 0)) {
			return true;
		}
		
		final float x = event.getX();
		final float y = event.getY();
		
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				downX = x;
				downY = y;
				scrollState = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				final int deltaX = (int)Math.abs(downX - x);
				// Only the horizontal distance from the down point is compared with touch slop, so
				// a mostly vertical drag can also be claimed.
				if (deltaX > touchSlop) {
					scrollState = 1;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				scrollState = 0;
				break;
		}
		
		return scrollState != 0;

	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	
}
