/*
 * Binds Comment items into row_gamedetailusermore rows: initHolder keeps the container and two
 * text views, and initView fills them. Padding, text sizes and the rating margin are set in code
 * on every bind. They come from design units through ViewUtils.scaleToPx, not from the layout.
 */
package com.ha.zzi.adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ha.template.ViewHolderAdapter;
import com.ha.util.ViewUtils;
import com.ha.zzi.R;
import com.ha.zzi.model.Comment;

public final class GameUserReviewAdapter extends ViewHolderAdapter {
  public static String TAG = "GameListMoreAdapter";

  public GameUserReviewAdapter(Activity activity) {
    super(activity);
  }

  public final int getItemLayout(int position) {
    return R.layout.row_gamedetailusermore;
  }

  public final Object initHolder(View convertView, int itemType) {
    UserReviewHolder holder = new UserReviewHolder();
    holder.background = convertView.findViewById(R.id.container);
    holder.rate = ((TextView)convertView.findViewById(R.id.txv_rating));
    holder.contents = ((TextView)convertView.findViewById(R.id.txv_content));
    return holder;
  }

  public final void initView(Object holderBase, Object item, int position, ViewGroup parent) {
    UserReviewHolder holder = (UserReviewHolder)holderBase;
    Comment comment = (Comment)item;
    holder.background.setPadding(ViewUtils.scaleToPx(this.mActivity, 20.0F), ViewUtils.scaleToPx(this.mActivity, 15.0F), ViewUtils.scaleToPx(this.mActivity, 20.0F), ViewUtils.scaleToPx(this.mActivity, 15.0F));
    // COMPLEX_UNIT_PX makes the already scaled pixel value the final size, so no further density
    // scaling happens.
    holder.contents.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.scaleToPx(this.mActivity, 26.0F));
    holder.rate.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.scaleToPx(this.mActivity, 26.0F));
    // The rating view must sit in a LinearLayout, or this cast throws ClassCastException.
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)holder.rate.getLayoutParams();
    params.leftMargin = ViewUtils.scaleToPx(this.mActivity, 20.0F);
    holder.rate.setLayoutParams(params);
    holder.contents.setText(comment.contents);
    // The rating shows user_jisu in bold red, followed by a fixed bold grey suffix character.
    holder.rate.setText(ViewUtils.fromHtml(new StringBuilder("<B><font color='#fc3f4a'>").append(comment.user_jisu).append("</font></B> <B><font color='#727883'>\uc810</font></B> ").toString()));
  }

  protected static final class UserReviewHolder {
	public View background;
	public TextView rate;
	public TextView contents;

    protected UserReviewHolder() {
    }
  }
}
