package com.ha.coupon.fragment;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.ha.view.WrapContentViewPager;

// Ratingbar 드래그시 화면이 넘어가는 것을 방지하기 위한 부분
final class ReviewTouchListener implements View.OnTouchListener {
	final GameDetailReviewFragment owner;
	final WrapContentViewPager pager;
	final ScrollView scrollView;
	
	ReviewTouchListener(GameDetailReviewFragment reviewFragment, WrapContentViewPager wrapContentViewPager, ScrollView gameDetailScrollView) {
		super();
		owner = reviewFragment;
		pager = wrapContentViewPager;
		scrollView = gameDetailScrollView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Paging stays off while a touch is in progress and is turned back on when it ends or is
		// cancelled.
		pager.setPagingEnabled(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL);
		// Stops the scroll view from taking over the drag; returning false lets the rating bar
		// still handle the touch.
		scrollView.requestDisallowInterceptTouchEvent(true);
		return false;
	}
}
