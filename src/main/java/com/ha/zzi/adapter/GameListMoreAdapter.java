/*
 * Binds game summaries to rows of the item_game_more layout: initHolder looks up a row's child
 * views once and stores them in a GameHolder, and initView fills that holder from one GameSummary.
 * Each row shows the game's name, company, type, an icon loaded with Glide, and a rating parsed
 * from text that drives both a star bar and a numeric label. The showGoodBadge flag is set at
 * construction and applies to every row. It swaps the numeric label for a badge view. Tapping a
 * row opens the game's link when there is one.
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
import com.ha.util.StringUtil;
import com.ha.util.ViewUtils;
import com.ha.view.ScalableLayout;
import com.ha.zzi.R;
import com.ha.zzi.model.GameSummary;
import com.ha.app.util.WebUtils;
import com.ha.zzi.view.ZziRatingBar;

public final class GameListMoreAdapter extends ViewHolderAdapter {
	public static String TAG = "GameListMoreAdapter";
	/**
	 * Set only by the constructor, so every row of one adapter shows either the badge or the
	 * numeric rating, never a mix.
	 */
	boolean showGoodBadge = false;

	public GameListMoreAdapter(Activity activity, boolean showGoodBadge) {
		super(activity);
		this.showGoodBadge = showGoodBadge;
	}

	/**
	 * TextUtils.isEmpty is true for null as well as for an empty string, so a game without a link
	 * makes the row tap do nothing.
	 */
	private void openLink(GameSummary game, View parent) {
		if (TextUtils.isEmpty(game.link)) {
			return;
		}
		WebUtils.open(mActivity, game.link);
	}

	protected static final class GameHolder {
		public ScalableLayout freegame_more_01;
		public TextView gameName;
		public TextView gameDev;
		public TextView gameGenre;
		public TextView ratingText;
		public View good;
		public int position;
		public ImageView gameIcon;
		public ZziRatingBar rating;
	}

	@Override
	public Object initHolder(View v, int viewType) {
		GameHolder holder = new GameHolder();
		holder.freegame_more_01 = (ScalableLayout) v.findViewById(R.id.freegame_more_01);
		holder.gameName = (TextView) v.findViewById(R.id.game_name);
		holder.gameDev = (TextView) v.findViewById(R.id.game_dev);
		holder.gameGenre = (TextView) v.findViewById(R.id.game_genre);
		holder.ratingText = (TextView) v.findViewById(R.id.txv_free_more_04);
		holder.good = v.findViewById(R.id.good01);
		holder.gameIcon = (ImageView) v.findViewById(R.id.game_icon);
		holder.rating = (ZziRatingBar) v.findViewById(R.id.rating);
		return holder;
	}

	@Override
	public int getItemLayout(int position) {
		return R.layout.item_game_more;
	}

	@Override
	public void initView(Object holder, final Object item, final int position, ViewGroup parent) {
		final GameHolder _holder = (GameHolder) holder;
		final GameSummary game = (GameSummary) item;
		
		_holder.freegame_more_01.setVisibility(View.VISIBLE);

		_holder.gameName.setText(game.mGameName);
		_holder.gameDev.setText(game.mGameCompany);
		_holder.gameGenre.setText(game.mGameType);

		// The listener is replaced on every bind, so a reused row opens the link of the game it
		// currently shows, not the one it showed before.
		_holder.freegame_more_01.setOnClickListener((v)-> openLink(game, v));

		Glide.with(mActivity).load(game.mImg).into(_holder.gameIcon);

		// the badge replaces the numeric rating text
		_holder.ratingText.setVisibility(showGoodBadge?View.GONE:View.VISIBLE);
		_holder.good.setVisibility(showGoodBadge?View.VISIBLE:View.GONE);
		
		// Stays 0 when mRating is null, empty or not a number: "abc" throws NumberFormatException,
		// which is swallowed, so the row shows zero stars. "4.5" gives 4.5.
		float rating = 0;
		try {
			if(!TextUtils.isEmpty(game.mRating)){
				rating = Float.parseFloat(game.mRating);
			}
		} catch (NumberFormatException e) {
		}
		// The label uses the same parsed value as the star bar, passed with 1 as the second
		// argument to numberFormat.
		_holder.ratingText.setText(StringUtil.numberFormat(rating,1));

		// A spacing of 3 scale units is converted to pixels for the current screen before the
		// rating is applied.
		_holder.rating.setSpacing(ViewUtils.scaleToPx(mActivity,3.0F));
		_holder.rating.setRating(rating);
	}

}
