/*
 * Serves a list of Tab entries (fragment, title, optional icon resource) to a
 * FragmentPagerAdapter; IconTabFragmentAdapter adds icon lookup for PagerSlidingTabStrip. The list
 * is kept by reference, so clear() empties the caller's list too and then drops it. After that,
 * getCount is 0 and lookups return null.
 */
package com.ha.zzi.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.ha.view.PagerSlidingTabStrip;

import java.util.ArrayList;

public class TabFragmentAdapter extends android.support.v4.app.FragmentPagerAdapter {
	protected ArrayList<Tab> tabs;

	public TabFragmentAdapter(FragmentManager fm, ArrayList<Tab> tabs) {
		super(fm);
		this.tabs = tabs;
	}

	public void clear() {
		if (this.tabs != null) {
			this.tabs.clear();
		}

		this.tabs = null;
	}

	public int getCount() {
		if (this.tabs == null) {
			return 0;
		}

		return this.tabs.size();
	}

	public Fragment getItem(int position) {
		// A position at or past the end, or any position after clear(), gives null.
		if ((this.tabs != null) && (this.tabs.size() > position)) {
			return this.tabs.get(position).fragment;
		}

		return null;
	}

	public CharSequence getPageTitle(int position) {
		if ((this.tabs != null) && (this.tabs.size() > position)) {
			return this.tabs.get(position).title;
		}

		return null;
	}

	public static final class IconTabFragmentAdapter extends TabFragmentAdapter implements PagerSlidingTabStrip.IconTabProvider {
		public IconTabFragmentAdapter(FragmentManager fm, ArrayList<TabFragmentAdapter.Tab> tabs) {
			super(fm, tabs);
		}

		public final int getPageIconResId(int position) {
			return this.tabs.get(position).iconResId;
		}
	}

	public static final class Tab {
		public Fragment fragment;
		String title;
		int iconResId;

		public Tab(Fragment fragment, String title) {
			// The two-argument form stores 0 as the icon resource.
			this(fragment, title, 0);
		}

		public Tab(Fragment fragment, String title, int iconResId) {
			this.fragment = fragment;
			this.title = title;
			this.iconResId = iconResId;
		}
	}
}
