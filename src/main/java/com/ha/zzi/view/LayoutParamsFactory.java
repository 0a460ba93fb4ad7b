package com.ha.zzi.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.ha.util.ViewUtils;

/**
 * Layout params for tab underlines laid side by side in a horizontal LinearLayout: each one is
 * 1/tabCount of the screen width, thick under the selected tab and thin under the others, both at
 * the bottom of the row.
 */
public final class LayoutParamsFactory {
	// Heights in the 720-wide scale units, as the tab strips use for indicator and underline.
	private static final float SELECTED_HEIGHT = 4.0F;
	private static final float NORMAL_HEIGHT = 2.0F;

	private final Context context;
	private final int tabCount;

	public LayoutParamsFactory(Context context, int tabCount) {
		this.context = context;
		this.tabCount = tabCount;
	}

	public LinearLayout.LayoutParams Selected() {
		return create(SELECTED_HEIGHT);
	}

	public LinearLayout.LayoutParams Normal() {
		return create(NORMAL_HEIGHT);
	}

	private LinearLayout.LayoutParams create(float scaleHeight) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewUtils.getDisplayWidth(context) / tabCount, ViewUtils.scaleToPx(context, scaleHeight));
		params.gravity = Gravity.BOTTOM;
		return params;
	}
}
