/*
 * Fills game list rows from GameSummary items in two shapes. A row with a non-empty fullImg shows
 * only that image. Any other row shows the name, a developer/genre line, a score or badge, a
 * rating bar, the game icon and an optional genre icon. getItemViewType decides the shape, and
 * getItemLayout and initHolder follow it. initView tests fullImg the same way, so it only touches
 * holder fields that initHolder found. Glide loads images only while WebUtils.canPostExecute
 * allows, and the genre icon loads through ViewUtils.loadDrawable with a tag check.
 */
package com.ha.zzi.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ha.template.ViewHolderAdapter;
import com.ha.util.ViewUtils;
import com.ha.view.ScalableLayout;
import com.ha.zzi.R;
import com.ha.zzi.model.GameSummary;
import com.ha.app.util.WebUtils;
import com.ha.zzi.view.ZziRatingBar;

public final class GameItemAdapter extends ViewHolderAdapter {
	final class GameItemHolder {
		public TextView textGameName;
		public TextView textDevGenre;
		public TextView score;
		public ImageView imageGameIcon;
		public ZziRatingBar ratingBar;
		public ImageView imageIcon;
		public ImageView good;
		public ImageView fullImage;
		public View background;

		GameItemHolder() {
		}
	}

	public GameItemAdapter(Activity activity) {
		super(activity);
	}

	/**
	 * Lays out the developer/genre text beside the optional small icon. With an icon the text
	 * starts at 59 with width 226; without one it starts at 16 with width 269. Its right edge
	 * stays at 285 in both cases, and top and height are kept from the current params.
	 */
	private void layoutGenreRow(final GameItemHolder holder, final GameSummary gameData) {
		final ScalableLayout contents = (ScalableLayout) holder.textDevGenre.getParent();
		ScalableLayout.LayoutParams params = contents.getChildLayoutParams(holder.textDevGenre);
		// The tag names the game the row shows now, so a late icon for a recycled row is dropped.
		holder.imageIcon.setTag(gameData);

		if ((gameData != null) && (!TextUtils.isEmpty(gameData.icon))) {
			holder.imageIcon.setVisibility(View.VISIBLE);
			contents.moveChildView(holder.textDevGenre, 59.0F, params.getScale_Top(), 226.0F, params.getScale_Height());
			ViewUtils.loadDrawable(this.mActivity, gameData.icon, new ViewUtils.DrawableLoadedCallback() {
				public void onLoadedDrawable(Drawable d) {
					if (holder.imageIcon.getTag() != gameData)
						return;
					// A failed load runs this method again with null. That hides the icon, widens
					// the text and sets the tag to null, so any other pending callback for this
					// row is dropped too.
					if (d == null) {
						GameItemAdapter.this.layoutGenreRow(holder, null);
					} else
						holder.imageIcon.setImageDrawable(d);
				}
			});
		} else {
			holder.imageIcon.setVisibility(View.GONE);
			contents.moveChildView(holder.textDevGenre, 16.0F, params.getScale_Top(), 269.0F, params.getScale_Height());
		}
	}

	public int getItemLayout(int position) {
		// Type 1 gets the full-image layout; these type values must match the cases in initHolder.
		if (getItemViewType(position) == 1) {
			return R.layout.item_game_full_img;
		}
		return R.layout.item_game;
	}

	public int getItemViewType(int position) {
		GameSummary item = (GameSummary) getItem(position);
		if ((item != null) && (!TextUtils.isEmpty(item.fullImg))) {
			return 1;
		}
		return 0;
	}

	public Object initHolder(View view, int itemType) {
		GameItemHolder holder = new GameItemHolder();
		switch (itemType) {
		case 0:
			holder.textGameName = ((TextView) view.findViewById(R.id.text_game_name));
			holder.textDevGenre = ((TextView) view.findViewById(R.id.text_dev_genre));
			holder.score = ((TextView) view.findViewById(R.id.text_score));
			holder.imageGameIcon = ((ImageView) view.findViewById(R.id.img_free_01));
			holder.imageIcon = ((ImageView) view.findViewById(R.id.image_icon));
			holder.good = ((ImageView) view.findViewById(R.id.good));
			holder.ratingBar = ((ZziRatingBar) view.findViewById(R.id.rating));
			holder.background = view.findViewById(R.id.background);
			break;
		case 1:
			holder.fullImage = ((ImageView) view.findViewById(R.id.full_image));
		}

		return holder;
	}

	public void initView(Object holderBase, Object itemBase, int position, ViewGroup parent) {
		GameItemHolder holder = (GameItemHolder) holderBase;
		// The item is read again from getItem(position) instead of taken from itemBase. A null
		// item leaves every view untouched.
		GameSummary gameData = (GameSummary) getItem(position);
		if (gameData != null)
			if (!TextUtils.isEmpty(gameData.fullImg)) {
				if (WebUtils.canPostExecute(this.mActivity))
					Glide.with(this.mActivity).load(gameData.fullImg).into(holder.fullImage);
			} else {
				// noRating swaps the numeric score text for the good image; the rating bar is
				// still set below.
				if (gameData.noRating) {
					holder.score.setVisibility(View.GONE);
					holder.good.setVisibility(View.VISIBLE);
				} else {
					holder.score.setVisibility(View.VISIBLE);
					holder.good.setVisibility(View.GONE);
				}
				holder.textGameName.setText(gameData.mGameName);
				holder.textDevGenre.setText(ViewUtils.fromHtml(
						new StringBuilder("<B><font color='#727883'>").append(WebUtils.floatingText(gameData.mGameCompany))
								.append("</font></B> <B><font color='#727883'></font></B> <B><font color='#727883'>|</font></B> <B><font color='#727883'></font></B> <B><font color='#3b4352'>")
								.append(gameData.mGameType).append("</font></B> ").toString()));
				holder.score.setText(gameData.mRating);
				// An empty mRating, as noRating rows may have, gives an empty bar; any other value
				// must parse as a float.
				holder.ratingBar.setRating(TextUtils.isEmpty(gameData.mRating) ? 0f : Float.parseFloat(gameData.mRating));
				holder.imageGameIcon.setScaleType(ImageView.ScaleType.FIT_XY);
				layoutGenreRow(holder, gameData);
				if (WebUtils.canPostExecute(this.mActivity))
					Glide.with(this.mActivity).load(gameData.mImg).into(holder.imageGameIcon);
			}
	}
}
