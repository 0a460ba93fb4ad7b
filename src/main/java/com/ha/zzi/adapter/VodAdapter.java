/*
 * Builds video rows from ContentData. getView inflates the layout once per recycled view and keeps
 * a VodHolder as its tag. Each bind first hides the title, play bar and icon and removes the image
 * click. It then asks Glide for a thumbnail, and the load listener restores them. A tap on a
 * loaded thumbnail opens the row's vod_link through HaUtils.open. The list and RequestManager are
 * kept as passed in.
 */
package com.ha.zzi.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ha.util.HaUtils;
import com.ha.util.ViewUtils;
import com.ha.view.ScalableLayout;
import com.ha.zzi.R;
import com.ha.zzi.model.ContentData;

import java.util.ArrayList;

public final class VodAdapter extends BaseAdapter {
	private Context context;
	LayoutInflater inflater;
	int layoutResId;
	ArrayList<ContentData> items;
	private RequestManager requestManager;

	public VodAdapter(Context mContext, int resLayout, ArrayList<ContentData> list, RequestManager manager) {
		this.inflater = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		this.context = mContext;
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
		final VodHolder holder;
		if (convertView == null) {
			view = this.inflater.inflate(this.layoutResId, null);
			holder = new VodHolder();
			holder.imgview = ((ImageView) view.findViewById(R.id.img));
			holder.playBar = ((ImageView) view.findViewById(R.id.play_bar));
			holder.playIcon = view.findViewById(R.id.playicon);
			holder.vodtitle = ((TextView) view.findViewById(R.id.txvtitle));
			holder.scaleLayout = ((ScalableLayout) view.findViewById(R.id.scaleLayout));
			holder.container = view.findViewById(R.id.main);

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (VodHolder) convertView.getTag();
		}
		// These resets undo what an earlier row's successful load turned on, so a reused view
		// shows nothing extra until its own image arrives.
		holder.vodtitle.setVisibility(View.GONE);
		holder.playBar.setVisibility(View.GONE);
		holder.playIcon.setVisibility(View.GONE);
		holder.imgview.setOnClickListener(null);
		String imgUrl = "";
		// vod_img is used only when it is longer than one character; an empty or one-character
		// value falls back to vod_link_img. For example, "" picks vod_link_img and "a.jpg" picks
		// vod_img.
		if (this.items.get(position).vod_img.length() > 1) {
			imgUrl = this.items.get(position).vod_img;
		} else {
			imgUrl = this.items.get(position).vod_link_img;
		}
		// Both callbacks return false, so Glide still handles the target as usual: it sets the
		// image on success and applies its own failure handling on error.
		this.requestManager.load(imgUrl).listener(new RequestListener<Drawable>() {
			public final boolean onLoadFailed(GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {
				// The toast shows for each failed row.
				Toast.makeText(context, "이미지를 불러오는데 실패했습니다.", Toast.LENGTH_SHORT).show();
				return false;
			}

			public final boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
					boolean isFirstResource) {
				// Title, play bar and icon appear, and the image becomes clickable, only after a
				// successful load; a recycled view loses the click listener it got before.
				holder.vodtitle.setVisibility(View.VISIBLE);
				holder.playBar.setVisibility(View.VISIBLE);
				holder.playIcon.setVisibility(View.VISIBLE);
				holder.imgview.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// position is the final parameter captured at bind time, and the list is
						// read again when the click happens.
						HaUtils.open(context, items.get(position).vod_link);
					}
				});
				return false;
			}
		}).into(holder.imgview);
		holder.vodtitle.setText(this.items.get(position).vod_title);
		// Container margins come from design units, each converted through ViewUtils.scaleToPx: 30
		// on the left and 20 on the right, top and bottom. The cast needs a LinearLayout parent.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.container.getLayoutParams();
		params.leftMargin = ViewUtils.scaleToPx(this.context, 30.0F);
		params.rightMargin = ViewUtils.scaleToPx(this.context, 20.0F);
		params.topMargin = ViewUtils.scaleToPx(this.context, 20.0F);
		params.bottomMargin = ViewUtils.scaleToPx(this.context, 20.0F);
		return view;
	}

	static final class VodHolder {
		public int position;
		public ImageView imgview;
		public View playIcon;
		public ImageView playBar;
		public TextView vodtitle;
		public ScalableLayout scaleLayout;
		public View container;
	}
}
