/*
 * Swipe-to-refresh container whose check for whether the child can scroll up can come from a
 * callback. When the callback is set its answer replaces the default check, and the pull-down
 * gesture can only start a refresh while that answer is false. Touch interception is passed
 * through unchanged.
 */
package com.ha.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HaSwipeRefreshLayout extends SwipeRefreshLayout {

	// when set, decides whether the child can scroll up instead of the default check
	private CanChildScrollUpCallback canChildScrollUpCallback;

	public HaSwipeRefreshLayout(Context context) {
		super(context);
	}

	public HaSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean canChildScrollUp() {
		if(canChildScrollUpCallback != null){
			return canChildScrollUpCallback.canSwipeRefreshChildScrollUp();
		}
		
		return super.canChildScrollUp();
	}

	@Override 
	public boolean onInterceptTouchEvent(MotionEvent event) {
			return super.onInterceptTouchEvent(event);
	}
	
	public void setCanChildScrollUpCallback(CanChildScrollUpCallback callback){
		canChildScrollUpCallback = callback;
	}
	
	public interface CanChildScrollUpCallback{
		boolean canSwipeRefreshChildScrollUp();
	}

}
