/*
 * Horizontal pager that lays its children side by side, each measured to the layout's own exact
 * size. It shows one screen at a time by setting scrollX to currentScreen times the width.
 * onInterceptTouchEvent decides when a horizontal drag belongs to the pager and not to a child.
 * onTouchEvent then scrolls with the finger and, on release, snaps to a neighbour or to the
 * nearest screen through snapToScreen. A Scroller, advanced in computeScroll, animates that snap.
 * currentScreen is updated when a snap starts, not when it ends, and the listener hears of every
 * snap.
 */
package com.daldevik.soundtoy.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class ScrollLayout extends ViewGroup {
	
	private Scroller scroller;
	
	private int initialScreen = 0;
	
	private int currentScreen;
	
	private OnViewChangeListener listener;
	
	private float lastX, lastY;
	
	private int touchState = 0;
	
	private int touchSlop;
	
	/**
	 * Minimum drag in dp before onTouchEvent starts scrolling; the constructor scales it to
	 * pixels, for example 25 becomes 50 at density 2.
	 */
	private int dragThreshold = 25;
	
	private boolean isDragging = false;
	
	/**
	 * When set, an intercepted drag scrolls at once, even past the first or last screen; otherwise
	 * the pager only claims drags toward a screen that exists.
	 */
	private boolean springEnabled;
	
	public ScrollLayout(Context context, AttributeSet attr) {
		super(context, attr);
		
		final Interpolator interpolator = AnimationUtils.loadInterpolator(context, android.R.anim.accelerate_interpolator);
		scroller = new Scroller(context, interpolator);
		currentScreen = initialScreen;	
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		
		final float density = getResources().getDisplayMetrics().density;
		dragThreshold *= density;
	}
	
	public void snapToDestination() {
		final int screenWidth = getWidth();
		// Rounds to the nearest screen. For width 480, scrollX 700 gives (700+240)/480 = 1, and
		// scrollX 230 gives 470/480 = 0.
		snapToScreen((getScrollX() + screenWidth / 2) / screenWidth);
	}
	
	public void snapToScreen(int screen) {
		
		// Clamps the index into the range of children, so out-of-range requests land on the first
		// or last screen.
		screen = Math.max(0, Math.min(screen, getChildCount()-1));
		
		currentScreen = screen;
		if (getScrollX() != screen * getWidth()) {
			
			invalidate();
			
			final int delta = screen * getWidth() - getScrollX();
			// Duration is four times the distance in ms, capped at 300. For example, 50 px takes
			// 200 ms and a full 480 px screen takes 300 ms.
			scroller.startScroll(getScrollX(), 0, delta, 0, Math.min(Math.abs(delta) * 4, 300));
		}
		
		// The listener is told of the new screen even when no scrolling was needed.
		if (listener != null) {
			listener.onViewChange(currentScreen);
		}
	}
	
	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			// Keeps the redraw cycle going until the Scroller reports that the animation is
			// finished.
			postInvalidate();
		}
	}	
	
	public int getCurScreen() {
		return currentScreen;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		
		final int action = event.getAction();
		// Once the pager owns the gesture, every move goes straight to onTouchEvent.
		if ((action == MotionEvent.ACTION_MOVE) && (touchState != 0)) {
			return true;
		}
		
		final float x = event.getX();
		final float y = event.getY();
		
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				isDragging = false;
				lastX = x;
				lastY = y;
				// A touch that lands while a snap is still animating is taken by the pager at
				// once.
				touchState = scroller.isFinished() ? 0 : 1;
				break;
			case MotionEvent.ACTION_MOVE:
				final int deltaX = (int) (lastX - x);
				final int deltaY = (int) Math.abs(lastY - y);
				// Needs a horizontal move beyond touch slop and more than three times the vertical
				// move. For example, dx 30 with dy 8 qualifies because 30 > 24.
				if ((Math.abs(lastX - x) > touchSlop) && (Math.abs( lastX -x ) > deltaY * 3 )) {
					isDragging = true;
					if (springEnabled) {
						scrollBy(deltaX, 0);
						touchState = 1;
					}
					else {
						final int lastScreen = getChildCount() - 1;
						// A negative deltaX means the finger moved right, toward the previous
						// screen.
						if (deltaX < 0) { 
							if (currentScreen != 0) { touchState = 1; }
						} else {
							if (currentScreen != lastScreen) { touchState = 1; }
						}
					}
				}
				lastX = x;
				lastY = y;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				touchState = 0;
				break;
		}
		
		return touchState != 0;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
		int xpos = 0;
		for (int i = 0; i < getChildCount(); i++) {
			
			final View child = getChildAt(i);
			// GONE children take no slot, so the screens that remain are packed together with no
			// gap.
			if (child.getVisibility() != View.GONE) {
				final int width = child.getMeasuredWidth();
				child.layout(xpos, 0, xpos + width, child.getMeasuredHeight());
				xpos += width;
			}
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);		
		// Both dimensions must be EXACTLY, because each child is measured with the layout's own
		// specs and the screen math uses one fixed width.
		if (widthMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException("ScrollLayout only can run at EXACTLY mode!");
		}
		
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);	
		if (heightMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException("ScrollLayout only can run at EXACTLY mode!");
		}
		
		final int size = getChildCount();
		for (int i = 0; i < size; ++i) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
		
		// Re-aligns the scroll position with currentScreen after a size change, for example on
		// rotation.
		scrollTo(currentScreen * width, 0);
	}
	
	private VelocityTracker velocityTracker;
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		
		final int action = event.getAction();
		final float x = event.getX();
		
		switch (action) {
			
			case MotionEvent.ACTION_DOWN:
				if (!scroller.isFinished()) {
					scroller.abortAnimation();
				}
				lastX = x;
				break;	
			case MotionEvent.ACTION_MOVE:
				// lastX is updated only after a scroll happens, so small moves add up until they
				// pass dragThreshold.
				final int deltaX = (int)(lastX - x);
				boolean canScroll = false;
				if (deltaX < 0) {
					if (currentScreen != 0) canScroll = true;
				} else {
					if (currentScreen != getChildCount()-1) canScroll = true;
				}
				if ((Math.abs(deltaX) > dragThreshold || isDragging) && canScroll) {
					scrollBy(deltaX, 0);
					lastX = x;
				}
				break;
			case MotionEvent.ACTION_UP:
				final VelocityTracker tracker = velocityTracker;
				tracker.computeCurrentVelocity(1000);
				final int velocityX = (int) tracker.getXVelocity();
				
				// Fling threshold is 800 px/s. A positive velocity means the finger moved right,
				// so the pager goes back one screen; a slower release snaps to the nearest screen.
				if (velocityX > 800 && currentScreen > 0) {
					snapToScreen(currentScreen - 1);
				} else if (velocityX < -800 && currentScreen < getChildCount() - 1) {
					snapToScreen(currentScreen + 1);
				} else {
					snapToDestination();
				} 
				// The tracker is recycled at the end of each gesture, and the next event obtains a
				// new one.
				if (velocityTracker != null) {
					velocityTracker.recycle();
					velocityTracker = null;
				}
				touchState = 0;
				break;
				
			case MotionEvent.ACTION_CANCEL:
				snapToDestination();
				if (velocityTracker != null) {
					velocityTracker.recycle();
					velocityTracker = null;
				}
				touchState = 0;
				break;
		}
		
		return true;
	}
	
	public void setOnViewChangeListener(OnViewChangeListener listener) {
		this.listener = listener;
	}

	public void setSpring(boolean enabled) {
		this.springEnabled = enabled;
	}
	
	/**
	 * Jumps with no animation and without telling the listener.
	 */
	public void setToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		currentScreen = whichScreen;
		scrollTo(whichScreen * getWidth(), 0);
	}
}
