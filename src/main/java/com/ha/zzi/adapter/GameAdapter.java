package com.ha.zzi.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ha.app.util.WebUtils;
import com.ha.template.ViewHolderAdapter;
import com.ha.util.ViewUtils;
import com.ha.view.ScalableLayout;
import com.ha.zzi.R;
import com.ha.zzi.model.CouponData;

/**
 * Rows of the coupon lists: 0 a game with its reserve/coupon buttons, 1 a title, 2 a divider, 3 a
 * full-width banner image. A tap anywhere in a row, the used checkbox included, goes to the item
 * click listener, which opens the detail or marks the coupon used.
 */
public class GameAdapter extends ViewHolderAdapter {
	public static final String TAG = "GameAdapter";

	private static final int TYPE_GAME = 0;
	private static final int TYPE_TITLE = 1;
	private static final int TYPE_DIVIDER = 2;
	private static final int TYPE_BANNER = 3;

	private final boolean hideUsedCheckbox;

	public GameAdapter(Activity activity, boolean hideUsedCheckbox) {
		super(activity);
		this.hideUsedCheckbox = hideUsedCheckbox;
	}

	/**
	 * Each row type fills only its own views; the rest stay null.
	 */
	protected static class GameViewHolder {
		// game row
		public ImageView gameIcon;
		public TextView gameName;
		public TextView gameBenefit;
		public Button couponButton;
		public CharSequence couponButtonText;
		public Button subButton;
		public View progress;
		public View oneBenefitBackground;
		public TextView oneBenefit;
		public Button oneCoupon;
		public View oneProgress;
		public CheckBox usedCheckbox;
		// title row
		public TextView title;
		public ImageView titleIcon;
		public ViewGroup background;
		// divider row
		public ScalableLayout divider;
		// banner row
		public ImageView bannerImage;
		// CashbookAdapter rows
		public TextView gameInfo;
		public View ad;
		public Button download;
		public EditText input;
		public Button search;
		public LinearLayout buttonLayout;
		public ImageView help;
	}

	protected GameViewHolder createHolder(View convertView, int type) {
		GameViewHolder holder = new GameViewHolder();
		switch (type) {
			case TYPE_TITLE:
				holder.background = (ViewGroup) convertView.findViewById(R.id.background);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.titleIcon = (ImageView) convertView.findViewById(R.id.icon);
				break;
			case TYPE_DIVIDER:
				holder.divider = (ScalableLayout) convertView.findViewById(R.id.divider);
				break;
			case TYPE_BANNER:
				holder.bannerImage = (ImageView) convertView.findViewById(R.id.full_image);
				break;
			case TYPE_GAME:
			default:
				holder.gameIcon = (ImageView) convertView.findViewById(R.id.gameIcon);
				holder.gameName = (TextView) convertView.findViewById(R.id.gameName);
				holder.gameBenefit = (TextView) convertView.findViewById(R.id.gameBenefit);
				holder.couponButton = (Button) convertView.findViewById(R.id.reserveButton);
				// The layout's label, put back on rows whose coupon has no text of its own.
				holder.couponButtonText = holder.couponButton.getText();
				holder.subButton = (Button) convertView.findViewById(R.id.subButton);
				holder.progress = convertView.findViewById(R.id.progress);
				holder.oneBenefitBackground = convertView.findViewById(R.id.one_benefit_background);
				holder.oneBenefit = (TextView) convertView.findViewById(R.id.one_benefit);
				holder.oneCoupon = (Button) convertView.findViewById(R.id.one_coupon);
				holder.oneProgress = convertView.findViewById(R.id.one_progress);
				holder.usedCheckbox = (CheckBox) convertView.findViewById(R.id.usedCheckbox);
				break;
		}
		return holder;
	}

	protected void bindHolder(final GameViewHolder holder, final CouponData coupon, int position, final ViewGroup parent) {
		switch (getItemViewType(position)) {
			case TYPE_TITLE:
				holder.title.setText(ViewUtils.fromHtml(coupon.title));
				if (!TextUtils.isEmpty(coupon.titleIcon)) {
					holder.titleIcon.setVisibility(View.VISIBLE);
					Glide.with(mActivity).load(coupon.titleIcon).into(holder.titleIcon);
				} else {
					holder.titleIcon.setVisibility(View.GONE);
				}
				// Cleared first so a recycled row does not keep the previous background.
				holder.background.setBackgroundColor(Color.TRANSPARENT);
				if (!TextUtils.isEmpty(coupon.background)) {
					ViewUtils.loadDrawable(mActivity, coupon.background, new ViewUtils.DrawableLoadedCallback() {
						@Override
						public void onLoadedDrawable(Drawable loadedDrawable) {
							if (loadedDrawable == null)
								return;
							ViewUtils.setBackgroundDrawable(holder.background, loadedDrawable);
						}
					});
				}
				break;
			case TYPE_DIVIDER:
				holder.divider.setScaleHeight(coupon.dividerHeight);
				ViewUtils.loadDrawable(mActivity, coupon.divider, new ViewUtils.DrawableLoadedCallback() {
					@Override
					public void onLoadedDrawable(Drawable draw) {
						ViewUtils.setBackgroundDrawable(holder.divider, draw != null ? draw : new ColorDrawable(Color.TRANSPARENT));
						holder.divider.invalidate();
					}
				});
				// A divider with a link opens it instead of the item click.
				if (!TextUtils.isEmpty(coupon.dividerUrl)) {
					holder.divider.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							WebUtils.open(mActivity, coupon.dividerUrl);
						}
					});
				}
				break;
			case TYPE_BANNER:
				holder.bannerImage.setImageDrawable(null);
				Glide.with(mActivity).load(coupon.bannerImg).into(holder.bannerImage);
				break;
			case TYPE_GAME:
			default:
				holder.gameIcon.setImageDrawable(null);
				Glide.with(mActivity).load(coupon.gameIcon).into(holder.gameIcon);
				holder.gameName.setText(ViewUtils.fromHtml(coupon.gameName));
				holder.gameBenefit.setText(ViewUtils.fromHtml(coupon.gameBenefit));

				holder.couponButton.setText(holder.couponButtonText);
				CouponData.setCouponView(mActivity, coupon, holder.couponButton, holder.progress, holder.subButton);
				CouponData.setOneCouponView(mActivity, coupon, holder.oneBenefitBackground, holder.oneBenefit, holder.oneCoupon, holder.oneProgress);

				// Only an issued coupon can be marked used; a completed reservation has its number too.
				boolean issued = coupon.coupState == CouponData.COUP_STATE_COUPON_GOT
						|| coupon.coupState == CouponData.COUP_STATE_COUPON_GOT_WITHOUT_SUB_BUTTON
						|| coupon.coupState == CouponData.COUP_STATE_RESERVATION_COMPLETE
						|| coupon.coupState == CouponData.COUP_STATE_RESERVATION_COMPLETE_WITH_SUB_BUTTON;
				holder.usedCheckbox.setVisibility(!hideUsedCheckbox && issued ? View.VISIBLE : View.GONE);
				holder.usedCheckbox.setChecked(coupon.isUsed == 1);
				break;
		}
	}

	@Override
	public int getItemViewType(int position) {
		CouponData coupon = (CouponData) getItem(position);
		if (coupon.dividerHeight > 0)
			return TYPE_DIVIDER;
		if (!TextUtils.isEmpty(coupon.title))
			return TYPE_TITLE;
		if (!TextUtils.isEmpty(coupon.bannerImg))
			return TYPE_BANNER;
		return TYPE_GAME;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public int getItemLayout(int position) {
		switch (getItemViewType(position)) {
			case TYPE_TITLE:
				return R.layout.item_coupon_title;
			case TYPE_DIVIDER:
				return R.layout.item_divider;
			case TYPE_BANNER:
				return R.layout.item_game_full_img;
			case TYPE_GAME:
			default:
				return R.layout.item_coupon;
		}
	}

	@Override
	public Object initHolder(View convertView, int type) {
		return createHolder(convertView, type);
	}

	@Override
	public void initView(Object holder, Object item, int position, ViewGroup parent) {
		bindHolder((GameViewHolder) holder, (CouponData) item, position, parent);
	}
}
