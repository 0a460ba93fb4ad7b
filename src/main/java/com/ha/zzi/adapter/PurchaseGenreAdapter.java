/*
 * Shows each genre as a colored square with an HTML name, reusing PurchaseGameAdapter.GameItem as
 * row data and ignoring its icon. One layout and one view type serve all rows.
 */
package com.ha.zzi.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ha.template.ViewHolderAdapter;
import com.ha.util.ViewUtils;
import com.ha.zzi.R;

public final class PurchaseGenreAdapter extends ViewHolderAdapter {
	public static final String TAG = "PurchaseGameAdapter";

	public PurchaseGenreAdapter(Activity activity) {
		super(activity);
	}

	@Override
	public Object initHolder(View convertView, int type) {
		GenreHolder holder = new GenreHolder();
		holder.square = convertView.findViewById(R.id.square);
		holder.name = (TextView) convertView.findViewById(R.id.name);
		return holder;
	}

	@Override
	public void initView(Object holderBase, Object itemBase, int position, ViewGroup parent) {
		GenreHolder holder = (GenreHolder) holderBase;
		// Items must be PurchaseGameAdapter.GameItem instances; anything else makes this cast
		// throw ClassCastException.
		PurchaseGameAdapter.GameItem item = (PurchaseGameAdapter.GameItem) itemBase;
		// Color and name are set on every bind, so a recycled square never keeps an earlier
		// genre's look.
		holder.square.setBackgroundColor(item.color);
		holder.name.setText(ViewUtils.fromHtml(item.name));
	}

	@Override
	public int getItemLayout(int type) {
		return R.layout.item_purchase_genre;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	final class GenreHolder {
		public View square;
		public TextView name;
	}
}
