/*
 * Binds Comment items into item_game_detail_review rows. initHolder keeps the background, rating
 * and contents views in a ReviewHolder, and initView fills them with the comment text and its
 * user_jisu value.
 */
package com.ha.zzi.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ha.template.ViewHolderAdapter;
import com.ha.zzi.R;
import com.ha.zzi.model.Comment;

public final class GameReviewAdapter extends ViewHolderAdapter {
  public static String TAG = "GameListMoreAdapter";

  public GameReviewAdapter(Activity activity) {
    super(activity);
  }

  public final int getItemLayout(int position) {
    return R.layout.item_game_detail_review;
  }

  public final Object initHolder(View convertView, int itemType) {
    ReviewHolder holder = new ReviewHolder();
    holder.background = convertView.findViewById(R.id.background);
    holder.rate = ((TextView)convertView.findViewById(R.id.rate));
    holder.contents = ((TextView)convertView.findViewById(R.id.contents));
    return holder;
  }

  public final void initView(Object holderBase, Object item, int position, ViewGroup parent) {
    ReviewHolder holder = (ReviewHolder)holderBase;
    Comment comment = (Comment)item;
    // The last row, at getCount() - 1, gets the zzi_boxbg5 background and every other row gets
    // zzi_boxbg4. With 4 comments, only position 3 gets boxbg5.
    if (position == getCount() - 1)
      holder.background.setBackgroundResource(R.drawable.zzi_boxbg5);
    else
      holder.background.setBackgroundResource(R.drawable.zzi_boxbg4);
    holder.contents.setText(comment.contents);
    holder.rate.setText(comment.user_jisu);
  }

  protected static final class ReviewHolder {
	public View background;
	public TextView rate;
	public TextView contents;

    protected ReviewHolder() {
    }
  }
}
