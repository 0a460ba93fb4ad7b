/*
 * ViewPager whose swiping between pages can be switched off with setPagingEnabled; paging starts
 * enabled. While disabled, touch interception and touch handling both return false without
 * reaching the ViewPager, so swipes go to the children or the parent instead.
 */
package com.ha.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HaViewPager extends ViewPager {
    private boolean pagingEnabled;

    public HaViewPager(Context context) {
        super(context);
        pagingEnabled = true;
    }

    public HaViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        pagingEnabled = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return this.pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return this.pagingEnabled && super.onTouchEvent(ev);
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }
}
