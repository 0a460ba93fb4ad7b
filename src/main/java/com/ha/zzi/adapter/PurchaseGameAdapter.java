/*
 * Shows each GameItem as a colored square with either an icon loaded through Glide or, when no
 * icon is given, its name as text. One layout and one view type serve all rows.
 */
package com.ha.zzi.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ha.template.ViewHolderAdapter;
import com.ha.util.ViewUtils;
import com.ha.zzi.R;

public final class PurchaseGameAdapter extends ViewHolderAdapter {
	public static final String TAG = "PurchaseGameAdapter";

	/**
	 * Row data: the square's color, an optional icon given as a decimal resource id or a string
	 * Glide can load, and an HTML name. PurchaseGenreAdapter also uses it and ignores icon.
	 */
	public static final class GameItem {
		public int color;
		public String icon;
		public String name;
	}

	public PurchaseGameAdapter(Activity activity) {
		super(activity);
	}

	@Override
	public Object initHolder(View convertView, int type) {
		GameHolder holder = new GameHolder();
		holder.square = convertView.findViewById(R.id.square);
		holder.icon = (ImageView) convertView.findViewById(R.id.icon);
		holder.name = (TextView) convertView.findViewById(R.id.name);
		return holder;
	}

	@Override
	public void initView(Object holderBase, Object itemBase, int position, ViewGroup parent) {
		GameHolder holder = (GameHolder) holderBase;
		GameItem item = (GameItem) itemBase;
		holder.square.setBackgroundColor(item.color);
		if (!TextUtils.isEmpty(item.icon)) {
			holder.icon.setVisibility(View.VISIBLE);
			// INVISIBLE rather than GONE keeps the hidden view's space, so rows keep the same
			// layout whether or not they show an icon.
			holder.name.setVisibility(View.INVISIBLE);

			// An icon that parses as a non-zero integer is loaded as a drawable resource id. Any
			// other text throws NumberFormatException, leaves resId at 0, and is passed to Glide
			// as a string.
			int resId = 0;
			try {
				resId = Integer.parseInt(item.icon);
			} catch (NumberFormatException e){}

			(resId != 0 ? Glide.with(mActivity).load(resId) : Glide.with(mActivity).load(item.icon)).into(holder.icon);
		} else {
			holder.icon.setVisibility(View.INVISIBLE);
			holder.name.setVisibility(View.VISIBLE);
		}
		// The name is set even when hidden, so a recycled row never keeps another game's name.
		holder.name.setText(ViewUtils.fromHtml(item.name));
	}

	@Override
	public int getItemLayout(int type) {
		return R.layout.item_purchase_game;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	final class GameHolder {
		public View square;
		public ImageView icon;
		public TextView name;
	}
}
