/*
 * Draws a horizontal rating bar made of plain coloured views, one per star with spacer views
 * between them, and lets a touch drag set the rating. The star views are only created on the first
 * setRating call, so the layout has no children until then; later calls recolour the existing star
 * views at even child indices. Star count and interactivity come from XML attributes, falling back
 * to 5 and true.
 */
package com.ha.zzi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.ha.zzi.R;

public class ZziRatingBar extends LinearLayout {
	private int count;

	private float rating;

	private int[] starColors;

	private boolean interactive;

	private int spacing;

	private int emptyColor;

	public ZziRatingBar(Context context) {
		this(context,null);
	}

	public ZziRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.spacing = 10;
		this.rating = 0;
		this.count = 5;
		this.interactive = true;

		// Filled star i takes colour i; with more than ten stars the extra ones reuse the last
		// colour.
		this.starColors = new int[]{
				Color.parseColor("#ecd010"),
				Color.parseColor("#edc215"),
				Color.parseColor("#efb41b"),
				Color.parseColor("#f0a820"),
				Color.parseColor("#f39727"),
				Color.parseColor("#f4852e"),
				Color.parseColor("#f67136"),
				Color.parseColor("#f95f3c"),
				Color.parseColor("#fa5342"),
				Color.parseColor("#fa4b45")
		};
		this.emptyColor = Color.parseColor("#dddddd");
		this.setOrientation(LinearLayout.HORIZONTAL);

		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ZziRatingBar);
		// The defaults set above apply when the attribute is absent.
		this.count = ta.getInteger(R.styleable.ZziRatingBar_count, count);
		this.interactive = ta.getBoolean(R.styleable.ZziRatingBar_interactive, interactive);
		ta.recycle();
	}

	/**
	 * A star counts as filled only when the whole-number part of the rating exceeds its index, so
	 * a rating of 3.7 fills stars 0, 1 and 2 and leaves star 3 empty.
	 */
	private void applyStarColor(View v, int index) {
		v.setBackgroundColor(
				Math.floor(this.rating) > index ?
						this.starColors != null && this.starColors.length > index ?
								this.starColors[index] :
								this.starColors != null && this.starColors.length > 0 ?
										this.starColors[this.starColors.length - 1] :
										Color.parseColor("#FF0000")
						: this.emptyColor
		);
	}

	private View getSpacingView() {
		View v = new View(this.getContext());
		// Spacing is read only while children are built, so setSpacing after the first setRating
		// leaves existing gaps unchanged.
		v.setLayoutParams(new LinearLayout.LayoutParams(spacing,LayoutParams.MATCH_PARENT));
		return v;
	}

	public float getRating() {
		return rating;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(!interactive)return super.onTouchEvent(event);

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Claiming the down event is what lets the later move and up events reach this view.
			return true;

		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			float value = 0;
			value = event.getX() / this.getWidth() * this.count;
			// Adding 0.5 before rounding rounds the touched position up: with 5 stars, a touch at
			// 24% of the width gives 1.2, then 1.7, which rounds to 2.
			this.setRating(Math.round(value + 0.5));
			return false;
		}

		return super.onTouchEvent(event);
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Only toggles touch handling; the base class enabled state is not changed.
		interactive = enabled;
	}

	public void setRating(float r) {
		if (r < 0) {
			r = 0;
		}
		// Clamps to 0..count, so a rounded touch value past the right edge still gives at most
		// count.
		if (r > this.count) {
			r = this.count;
		}

		this.rating = r;

		View v;
		if (this.getChildCount() == 0) {
			for (int i = 0; i < this.count; i++) {
				v =  new View(this.getContext());
				this.applyStarColor(v, i);
				if (i != 0) {
					this.addView(this.getSpacingView());
				}
				v.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
				this.addView(v);
			}
		} else {
			// Star views sit at even indices, spacers between them
			for (int i = 0; i < this.count; i++) {
				v = null;
				// Guards against count having grown beyond the stars built on the first call;
				// those extra stars are simply not drawn.
				if (this.getChildCount() > i * 2) {
					v = this.getChildAt(i * 2);
				}
				if (v != null) {
					this.applyStarColor(v, i);
				}
			}
		}

		this.invalidate();
	}

	public void setSpacing(int spacing) {
		this.spacing = spacing;

	}

}
