/*
 * Builds web review rows from ContentData. getView inflates once per recycled view and stores a
 * WebReviewHolder as its tag. It then binds the title, contents, a Glide image behind a progress
 * view, and a bold origin/link line. Taps on the row layout go to the listener set through
 * setItemClickListener. No background is chosen per position here.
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

public final class WebReviewAdapter extends BaseAdapter {
  private Context context;
  LayoutInflater inflater;
  int layoutResId;
  ArrayList<ContentData> items;
  private AdapterView.OnItemClickListener itemClickListener;
  private RequestManager requestManager;

  public WebReviewAdapter(Context mContext, int resLayout, ArrayList<ContentData> list, RequestManager manager) {
    this.context = mContext;
    this.inflater = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    this.layoutResId = resLayout;
    this.items = list;
    this.requestManager = manager;
  }

  /**
   * A null list counts as zero, but getItem and getView still index the list directly.
   */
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
    final WebReviewHolder holder;
    // A new row needs its layout inflated and its children found once; a reused convertView brings
    // its holder back from the tag.
    if (convertView == null)
    {
      view = this.inflater.inflate(this.layoutResId, null);

      holder = new WebReviewHolder();
      holder.progress = view.findViewById(R.id.progress);
      holder.sl_web_review_01 = (ScalableLayout)view.findViewById(R.id.sl_web_review_01);
      holder.img_row_webreview = ((ImageView)view.findViewById(R.id.img_detail_view_02));
      holder.txv_detail_view_56 = ((TextView)view.findViewById(R.id.txv_detail_view_56));
      holder.txv_detail_view_57 = ((TextView)view.findViewById(R.id.txv_detail_view_57));
      holder.txvurl = ((TextView)view.findViewById(R.id.txvurl));
      
      view.setTag(holder);
    }
    else {
      view = convertView;
      holder = (WebReviewHolder)convertView.getTag();
    }
    // The click listener is replaced on each bind to capture the current position. A click passes
    // a null parent, that position, and the tapped view's id as the id argument.
    holder.sl_web_review_01.setOnClickListener(new View.OnClickListener()
    {
      public final void onClick(View v) {
    	WebReviewAdapter.this.itemClickListener.onItemClick(null, v, position, v.getId());
      }
    });
    holder.txv_detail_view_56.setText(this.items.get(position).mTitle);
    holder.txv_detail_view_57.setText(this.items.get(position).mContents);
    // Hiding the image and showing progress resets a reused row. onResourceReady reverses this,
    // while a failed load leaves the progress view visible.
    holder.img_row_webreview.setVisibility(View.GONE);
    holder.progress.setVisibility(View.VISIBLE);
    // Only the image load is skipped when the context cannot post; the origin/link line is
    // still set below.
    if (WebUtils.canPostExecute(this.context))
      this.requestManager.load(this.items.get(position).mImg).listener(new RequestListener<Drawable>()
      {
        public final boolean onLoadFailed(GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource)
        {
          return false;
        }

        // Returning false leaves drawing the drawable into the target to Glide.
        public final boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource)
        {
          holder.img_row_webreview.setVisibility(View.VISIBLE);
          holder.progress.setVisibility(View.GONE);
          return false;
        }
      }).into(holder.img_row_webreview);
    // The origin in grey bold and then the link in blue bold are joined as HTML and parsed by
    // ViewUtils.fromHtml.
    holder.txvurl.setText(ViewUtils.fromHtml(new StringBuilder("<B><font color='#999999'>").append(this.items.get(position).mOrigin)
      .append("</font></B> <B><font color='#00adee'>").append(this.items.get(position).mLink)
      .append("</font></B>").toString()));
    return view;
  }

  /**
   * This must be called before any row is tapped, since the click handler calls the listener
   * without a null check.
   */
  public final void setItemClickListener(AdapterView.OnItemClickListener l) {
    this.itemClickListener = l;
  }

  static final class WebReviewHolder
  {
	public View progress;
	public ScalableLayout sl_web_review_01;
	public ImageView img_row_webreview;
	public TextView txv_detail_view_56;
	public TextView txv_detail_view_57;
	public TextView txvurl;
	public int position;
  }
}
