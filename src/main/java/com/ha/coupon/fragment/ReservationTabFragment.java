/*
 * Hosts a tabbed ViewPager of coupon lists and forwards events to the pages. setUpTabs builds the
 * tabs: for TYPE_ADVANCED_RESERVATION, a reservation list and a my-reservation list; any other
 * type gives an empty tab list. setUpTabs runs from onCreateView or from setUserVisibleHint(true),
 * gated by shouldSetUpTabs. Selecting a page makes that page reload. onActivityResult passes any
 * result to the fragment on the current page.
 */
package com.ha.coupon.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;

import com.ha.template.BaseLayoutFragment;
import com.ha.util.ViewUtils;
import com.ha.view.HaViewPager;
import com.ha.view.PagerSlidingTabStrip;
import com.ha.zzi.R;
import com.ha.zzi.activity.MainActivity;
import com.ha.zzi.adapter.TabFragmentAdapter;

import java.util.ArrayList;

@SuppressLint("NewApi")
public final class ReservationTabFragment extends BaseLayoutFragment implements
		ViewPager.OnPageChangeListener {
	public static final int TYPE_ADVANCED_RESERVATION = 0;
	public static final int TYPE_GRADE_COUPON = 1;

	private int type;
	private HaViewPager viewPager;
	private PagerSlidingTabStrip tabStrip;
	public static final String TAG = "ReservGameActivity";
	private TabFragmentAdapter adapter;

	/**
	 * Counts shouldSetUpTabs calls made while the adapter is null; it is reset to 0 when set-up is
	 * allowed.
	 */
	private int reloadCount = 0;

	public ReservationTabFragment(int tabType) {
		type = tabType;
	}

	public ReservationTabFragment() {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
	}

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_tab;
	}

	// Tabs are set up on every second call while the adapter does not exist yet.
	private boolean shouldSetUpTabs() {
		// For example, the first call with no adapter gives 1 and returns false, and the second
		// gives 2, resets to 0 and returns true; once the adapter exists the count stays 0, so
		// later calls return false.
		if (adapter == null) {
			reloadCount++;
		}

		if (reloadCount >= 2) {
			reloadCount = 0;
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onCreateView() {
		if (shouldSetUpTabs()) {
			setUpTabs();
		}
	}

	private void setUpTabs() {
		final ArrayList<TabFragmentAdapter.Tab> tabs = new ArrayList<TabFragmentAdapter.Tab>();

		// TYPE_GRADE_COUPON, or any other value, adds no tab, so the adapter is empty and
		// onActivityResult forwards nothing.
		if (type == TYPE_ADVANCED_RESERVATION) {
			tabs.add(new TabFragmentAdapter.Tab(new CouponListFragment(
					CouponListFragment.TYPE_RESERVATION), "사전예약",
					R.drawable.planned_game_tab_reserve));
			tabs.add(new TabFragmentAdapter.Tab(new CouponListFragment(
					CouponListFragment.TYPE_MY_RESERVATION), "MY쿠폰함",
					R.drawable.planned_game_tab_my_coupon));
		}  

		adapter = new TabFragmentAdapter.IconTabFragmentAdapter(
				getChildFragmentManager(), tabs);
		viewPager = (HaViewPager) findViewById(R.id.pager);
		// With a limit of 4, both pages are kept alive, so switching tabs does not rebuild the
		// list fragments.
		viewPager.setOffscreenPageLimit(4);
		viewPager.setAdapter(adapter);
		viewPager.setPagingEnabled(true);

		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabStrip.setTextColor(Color.parseColor("#000000"));

		tabStrip.setShouldExpand(true);
		tabStrip.setIndicatorColor(Color.parseColor("#00adee"));
		tabStrip.setIndcatorTop(false);
		tabStrip.setUnderlineColor(0xFFdddddd);
		tabStrip.setDividerColor(0xFFdddddd);
		tabStrip.setDividerPadding(0);
		// The adapter is set on viewPager first, so the strip can read the tab list when it is
		// attached.
		tabStrip.setViewPager(viewPager);

		// Tapping the tab that is already showing forwards REQUEST_TAB_CLICK, which scrolls that list
		// back to the top.
		tabStrip.setOnTabClickListener(new PagerSlidingTabStrip.OnTabClickListener() {

			@Override
			public void onTabClick(int index) {
				if (viewPager != null
						&& viewPager.getCurrentItem() == index) {
					// tapping the current tab scrolls its list back to the top
					tabs.get(index).fragment
							.onActivityResult(
									MainActivity.REQUEST_TAB_CLICK,
									Activity.RESULT_OK, null);
				}
			}
		});

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The size check and instanceof check keep a position outside tabs, or a page that
				// is not a coupon list, from being sent a reload.
				if (tabs != null
						&& tabs.size() > position
						&& (tabs.get(position).fragment instanceof CouponListFragment)) {
					// resultCode 0 does not matter, because CouponListFragment reloads on
					// REQUEST_RELOAD whatever the result code.
					tabs.get(position).fragment
							.onActivityResult(
									CouponListFragment.REQUEST_RELOAD, 0, null);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// The indicator and underline heights are converted with ViewUtils.scaleToPx; invalidate
		// and requestLayout then redraw the strip with the new sizes.
		tabStrip.setIndicatorHeight(ViewUtils.scaleToPx(getContext(), 4.0F));
		tabStrip.setUnderlineHeight(ViewUtils.scaleToPx(getContext(), 2.0F));
		tabStrip.invalidate();
		tabStrip.requestLayout();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Before set-up, or when there are no tabs, the result is dropped.
		if (viewPager != null && adapter != null && adapter.getCount() > 0) {
			adapter.getItem(viewPager.getCurrentItem()).onActivityResult(
					requestCode, resultCode, data);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// Only visible hints are counted, and together with onCreateView the second counted call
		// sets the tabs up.
		if (isVisibleToUser && shouldSetUpTabs()) {
			setUpTabs();
		}
	}
}
