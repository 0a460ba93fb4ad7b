/*
 * A plain BaseAdapter for review link rows built from ContentData. getView inflates the given
 * layout once per recycled view and keeps its child views in a ReviewLinkHolder stored as the view
 * tag. It then fills the title, contents, image and an origin/link line. Row taps go to the
 * listener from setItemClickListener. The list and RequestManager are kept by reference, so
 * changes to the caller's list show up on the next getView.
 */
package com.ha.zzi.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ha.util.ViewUtils;
import com.ha.view.ScalableLayout;
import com.ha.zzi.R;
import com.ha.zzi.model.ContentData;
import com.ha.app.util.WebUtils;

import java.util.ArrayList;

public final class ReviewLinkAdapter extends BaseAdapter {
  Context context;
  LayoutInflater inflater;
  int layoutResId;
  ArrayList<ContentData> items;
  private AdapterView.OnItemClickListener itemClickListener;
  private RequestManager requestManager;

  public ReviewLinkAdapter(Context mContext, int resLayout, ArrayList<ContentData> list, RequestManager manager) {
    this.context = mContext;
    this.inflater = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    this.layoutResId = resLayout;
    this.items = list;
    this.requestManager = manager;
  }

  public final int getCount() {
    if (this.items == null) {
      return 0;
    }
    return this.items.size();
  }

  public final ContentData getItem(int position) {
    return this.items.get(position);
  }

  public final long getItemId(int position) {
    return position;
  }

  public final View getView(final int position, View convertView, ViewGroup parent) {
    View view;
    final ReviewLinkHolder holder;
    // A reused convertView is read only through its tag, which holds the ReviewLinkHolder set when
    // this adapter inflated it.
    if (convertView == null) {
      view =  this.inflater.inflate(layoutResId, null);
      holder = new ReviewLinkAdapter.ReviewLinkHolder();
      holder.progress = view.findViewById(R.id.progress);
      holder.sl_web_review = ((ScalableLayout)view.findViewById(R.id.sl_web_review));
      holder.img_row_webreview = ((ImageView)view.findViewById(R.id.img_row_webreview));
      holder.txv_detail_view_56 = ((TextView)view.findViewById(R.id.txv_detail_view_56));
      holder.txv_detail_view_57 = ((TextView)view.findViewById(R.id.txv_detail_view_57));
      holder.txvurl = ((TextView)view.findViewById(R.id.txvurl));
      view.setTag(holder);
    } else {
      view = convertView;
      holder = (ReviewLinkHolder)convertView.getTag();
    }
    // The last row gets zzi_boxbg5 and the others zzi_boxbg4. Both are set on each call, so a
    // reused view does not keep the previous row's choice.
    if (position == this.items.size() - 1)
      holder.sl_web_review.setBackgroundResource(R.drawable.zzi_boxbg5);
    else
      holder.sl_web_review.setBackgroundResource(R.drawable.zzi_boxbg4);
    // The listener is replaced on each bind so it captures the current position. A click passes a
    // null parent, that position, and the view's id (not getItemId) as the id argument.
    holder.sl_web_review.setOnClickListener(new AdapterView.OnClickListener()
    {
      public final void onClick(View v) {
        ReviewLinkAdapter.this.itemClickListener.onItemClick(null, v, position, v.getId());
      }
    });
    holder.txv_detail_view_56.setText(this.items.get(position).mTitle);
    holder.txv_detail_view_57.setText(this.items.get(position).mContents);
    // The image stays hidden behind the progress view until Glide reports a ready resource. On
    // failure nothing changes here, so the progress view stays visible.
    holder.img_row_webreview.setVisibility(View.GONE);
    holder.progress.setVisibility(View.VISIBLE);
    // When the context cannot post, the view returns here, before the image request and before the
    // origin/link line is written.
    if (!WebUtils.canPostExecute(this.context)) {
      return view;
    }
    this.requestManager.load(this.items.get(position).mImg).listener(new RequestListener<Drawable>() {
		  public boolean onLoadFailed(GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {
			return false;
		  }

		  // Returning false lets Glide still put the drawable into the target itself.
		  public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
			holder.img_row_webreview.setVisibility(View.VISIBLE);
			  holder.progress.setVisibility(View.GONE);
			  return false;
		  }
		}).into(holder.img_row_webreview);
    holder.txvurl.setText(ViewUtils.fromHtml(new StringBuilder(
      "<B><font color='#999999'>").append(this.items.get(position).mOrigin)
      .append("</font></B> <B><font color='#00adee'>")
      .append(this.items.get(position).mLink).append("</font></B>").toString()));
    return view;
  }

  public final void setItemClickListener(AdapterView.OnItemClickListener l) {
    this.itemClickListener = l;
  }

  static final class ReviewLinkHolder {
	public View progress;
	public ScalableLayout sl_web_review;
	public ImageView img_row_webreview;
	public TextView txv_detail_view_56;
	public TextView txv_detail_view_57;
	public TextView txvurl;
	public int position;
  }
}
