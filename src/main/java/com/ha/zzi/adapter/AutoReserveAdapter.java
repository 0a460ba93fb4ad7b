/*
 * Binds a one-layout checklist in which each CheckItem appears as a check box with HTML text, and
 * sizes the row from scaled units on every bind. Toggling a box writes the state back into the
 * items. An item whose value is "all" (any case) is kept in step with the others, and the list is
 * redrawn. getSelectedValues then reads the values of the checked items.
 */
package com.ha.zzi.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ha.template.ViewHolderAdapter;
import com.ha.util.ViewUtils;
import com.ha.zzi.R;
import com.ha.zzi.model.CheckItem;

import java.util.ArrayList;
import java.util.HashMap;

public final class AutoReserveAdapter extends ViewHolderAdapter {
	/**
	 * Maps each bound position to the CheckBox bound there most recently. A recycled box can end
	 * up under more than one position.
	 */
	private HashMap<Integer, CheckBox> checkBoxes = new HashMap<Integer, CheckBox>();

	public AutoReserveAdapter(Activity activity) {
		super(activity);
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public int getItemLayout(int type) {
		return R.layout.item_auto_reserve;
	}

	@Override
	public Object initHolder(View convertView, int type) {
		ViewHolder holder = new ViewHolder();
		holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
		holder.textView = (TextView) convertView.findViewById(R.id.textView);
		// The row background is taken as the check box's parent rather than found by id, so the
		// layout must nest the check box directly inside it.
		holder.background = (ViewGroup) holder.checkBox.getParent();
		return holder;
	}

	@Override
	public void initView(Object holderBase, Object itemBase, final int position, ViewGroup parent) {
		final ViewHolder holder = (ViewHolder) holderBase;
		final CheckItem item = (CheckItem) itemBase;
		holder.background.setPadding(ViewUtils.scaleToPx(mActivity, 10), ViewUtils.scaleToPx(mActivity, 5), ViewUtils.scaleToPx(mActivity, 10), ViewUtils.scaleToPx(mActivity, 5));
		holder.textView.setTypeface(Typeface.DEFAULT);
		holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.scaleToPx(mActivity, 28f));
		holder.textView.setText(ViewUtils.fromHtml(item.text));
		// Tapping the label toggles the box, which runs the check listener below just as a direct
		// tap would.
		holder.textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (holder.checkBox != null) {
					holder.checkBox.setChecked(!holder.checkBox.isChecked());
				}
			}
		});
		LinearLayout.LayoutParams lpCheckBox = (android.widget.LinearLayout.LayoutParams) holder.checkBox.getLayoutParams();
		lpCheckBox.width = ViewUtils.scaleToPx(mActivity, 40);
		lpCheckBox.height = ViewUtils.scaleToPx(mActivity, 40);
		lpCheckBox.rightMargin = ViewUtils.scaleToPx(mActivity, 10);
		holder.checkBox.setLayoutParams(lpCheckBox);
		checkBoxes.put(position, holder.checkBox);

		// The old listener is detached before setChecked because a recycled box still carries the
		// listener of its previous position. Setting the state would otherwise write it into that
		// other item.
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.checkBox.setChecked(item.check);
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			// Changing the "all" item copies its state to every item. Changing any other item,
			// even to checked, clears the "all" item. notifyDataSetChanged rebinds rows so every
			// box shows its item's new state.
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				CheckItem e = (CheckItem) getItem(position);
				if (e != null)
					e.check = isChecked;

				if (item.value != null && item.value.equalsIgnoreCase("all")) {
					for (int i = 0; i < getCount(); i++) {
						if (getItem(i) != null)
							((CheckItem) getItem(i)).check = isChecked;
					}
				} else {
					for (int i = 0; i < getCount(); i++) {
						CheckItem other = (CheckItem) getItem(i);
						if (other != null && other.value != null && other.value.equalsIgnoreCase("all")) {
							((CheckItem) getItem(i)).check = false;
							break;
						}
					}
				}

				notifyDataSetChanged();
			}
		});
	}

	/**
	 * Collects the value of each checked item in list order, including the "all" item's value when
	 * it is checked. Returns an empty list when nothing is checked.
	 */
	public ArrayList<String> getSelectedValues() {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < getCount(); i++) {
			if (getItem(i) != null && ((CheckItem) getItem(i)).check) {
				list.add(((CheckItem) getItem(i)).value);
			}
		}

		return list;
	}

	final class ViewHolder {
		public ViewGroup background;
		public TextView textView;
		public CheckBox checkBox;
	}
}
