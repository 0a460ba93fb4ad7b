package com.ha.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.AttributeSet;
import android.view.View;

/**
 * A pager (paging switchable as in HaViewPager) whose height, unless fixed, is that of its
 * current page. The current page is the view of the fragment that a FragmentPagerAdapter's getItem
 * returns for the current item (TabFragmentAdapter returns the page's own fragment); without one
 * the tallest page is used. Callers request a layout on a page change so the height follows.
 */
public class WrapContentViewPager extends HaViewPager {

    public WrapContentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int childWidthSpec = MeasureSpec.makeMeasureSpec(
                    MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
            int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int height = 0;

            View current = null;
            if (getAdapter() instanceof FragmentPagerAdapter) {
                Fragment fragment = ((FragmentPagerAdapter) getAdapter()).getItem(getCurrentItem());
                current = (fragment == null) ? null : fragment.getView();
            }
            if (current != null) {
                current.measure(childWidthSpec, unspecified);
                height = current.getMeasuredHeight();
            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.measure(childWidthSpec, unspecified);
                    height = Math.max(height, child.getMeasuredHeight());
                }
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
