/*
 * Renders a list of banner items in three row kinds, chosen per item by getItemViewType: a divider
 * when dividerHeight is positive, a text banner when subTitle is non-empty, and an image banner
 * otherwise. getItemLayout and initHolder both switch on the same type code, so the holder fields
 * that are filled match the inflated layout. Fields belonging to the other kinds stay null.
 * initView recomputes the type and loads each drawable through ViewUtils.loadDrawable callbacks.
 * When a callback receives null, a fully transparent color or a hidden icon is used instead.
 */
package com.ha.zzi.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ha.template.ViewHolderAdapter;
import com.ha.util.BannerManager;
import com.ha.util.BannerManager.BannerItem;
import com.ha.util.ViewUtils;
import com.ha.util.ViewUtils.DrawableLoadedCallback;
import com.ha.view.ScalableLayout;
import com.ha.zzi.R;

public final class LeftDrawerBannerAdapter extends ViewHolderAdapter {
	public static final String TAG = "LeftDrawerBannerAdapter";

	public LeftDrawerBannerAdapter(Activity activity) {
		super(activity);
	}

	/**
	 * Only the fields for the row's type are assigned in initHolder, so code must check the type
	 * before touching a field.
	 */
	final class DrawerHolder {
		public ScalableLayout background;
		public ImageView banner;
		public ImageView subTitleIcon;
		public TextView subTitle;
		public ScalableLayout divider;
	}

	@Override
	public int getItemLayout(int position) {
		// Type 1 inflates the subtitle layout and type 2 the divider. Type 0 and any unknown code
		// fall back to the normal banner layout.
		switch (getItemViewType(position)) {
		case 1:
			return R.layout.item_left_drawer_banner_sub_title;
		case 2:
			return R.layout.item_divider;
		case 0:
		default:
			return R.layout.item_left_drawer_banner;
		}
	}

	@Override
	public Object initHolder(View v, int viewType) {
		DrawerHolder holder = new DrawerHolder();
		switch (viewType) {
		case 1:// with Text Banner
			holder.background = (ScalableLayout) v.findViewById(R.id.background);
			holder.subTitle = (TextView) v.findViewById(R.id.title);
			holder.subTitleIcon = (ImageView) v.findViewById(R.id.icon);
			break;
		case 2://Divider
			holder.divider = (ScalableLayout)v.findViewById(R.id.divider);
			break;
		case 0:// normal
			holder.background = (ScalableLayout) v.findViewById(R.id.background);
			holder.banner = (ImageView) v.findViewById(R.id.banner);
			break;
		default:
			break;
		}
		return holder;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct codes (0, 1, 2) that getItemViewType can return.
		return 3;
	}
	
	@Override
	public int getItemViewType(int position) {
		// The divider check comes first. An item with dividerHeight 5 and a subtitle is therefore
		// a divider (2). An item with dividerHeight 0 and an empty subTitle is a plain banner (0).
		BannerItem item = (BannerItem) getItem(position);
		if(item.dividerHeight>0){//divider
			return 2;
		}else if (!TextUtils.isEmpty(item.subTitle)){
			return 1;
		}
		return 0;
	}

	@Override
	public void initView(Object holder, final Object item, int position, ViewGroup parent) {
		final DrawerHolder _holder = (DrawerHolder) holder;
		final BannerItem bannerItem = (BannerItem) item;

		int viewType = getItemViewType(position);
		
		if(viewType == 2){//Divider
			// The divider's height comes from the item itself, so dividers of different sizes
			// share one layout.
			_holder.divider.setScaleHeight(bannerItem.dividerHeight);
			ViewUtils.loadDrawable(mActivity, bannerItem.divider, new DrawableLoadedCallback() {

				@Override
				public void onLoadedDrawable(Drawable draw) {
					if(draw != null){
						ViewUtils.setBackgroundDrawable(_holder.divider, draw);
					}else{
						// "#00FFFFFF" has alpha 00, so a failed divider load leaves an invisible
						// strip of the requested height.
						ViewUtils.setBackgroundDrawable(_holder.divider,new ColorDrawable(Color.parseColor("#00FFFFFF")));
					}
					_holder.divider.invalidate();
				}
			});
			// Returns early because the divider holder has no background, subTitle or banner views
			// to bind.
			return;
		}else{
	
			// set Background
			ViewUtils.loadDrawable(mActivity, bannerItem.background, new DrawableLoadedCallback() {
	
				@Override
				public void onLoadedDrawable(Drawable draw) {
					if (draw == null) {
						// Same transparent fallback as the divider, applied to the background of
						// both banner kinds.
						_holder.background.setBackgroundColor(Color.parseColor("#00FFFFFF"));
						return;
					}
					ViewUtils.setBackgroundDrawable(_holder.background, draw);
				}
			});
		}

		if (viewType == 1) {// text banner
			// The subtitle text is interpreted as HTML, so markup in it is rendered rather than
			// shown literally.
			_holder.subTitle.setText(ViewUtils.fromHtml(bannerItem.subTitle));
			ViewUtils.loadDrawable(mActivity, bannerItem.subTitleIcon, new DrawableLoadedCallback() {

				@Override
				public void onLoadedDrawable(Drawable draw) {
					if (draw != null) {
						_holder.subTitleIcon.setVisibility(View.VISIBLE);
						_holder.subTitleIcon.setImageDrawable(draw);
					} else {
						// The icon is removed from the layout when no drawable loads, so a text
						// banner can appear without an icon.
						_holder.subTitleIcon.setVisibility(View.GONE);
					}
				}
			});
		} else {// Image Banner
			// Clears any image left from an item previously bound to this reused row, before
			// BannerManager sets the new one.
			_holder.banner.setImageDrawable(null);
			BannerManager.setImageViewByBannerData(_holder.banner, bannerItem, "zzi_banner_setting");
			ViewUtils.setClickEffect(_holder.banner);
		}
	}
}
