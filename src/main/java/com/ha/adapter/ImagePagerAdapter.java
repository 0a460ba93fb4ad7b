package com.ha.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ha.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per image URL, each an ImageView filled by Glide and fitted inside the page. A tap on a
 * page calls the item click listener with a null parent and the position as id. As an icon
 * provider every page shows the same icon in a PagerSlidingTabStrip (e.g. page dots).
 */
public class ImagePagerAdapter extends PagerAdapter implements PagerSlidingTabStrip.IconTabProvider {
    private final Context context;
    private final ArrayList<String> images = new ArrayList<>();
    private AdapterView.OnItemClickListener onItemClickListener;
    private int pageIconResId;

    public ImagePagerAdapter(Context context) {
        this.context = context;
    }

    public ImagePagerAdapter(Context context, List<String> images) {
        this.context = context;
        this.images.addAll(images);
    }

    /**
     * Adds a page; call notifyDataSetChanged afterwards.
     */
    public void add(String image) {
        images.add(image);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setPageIconResId(int resId) {
        this.pageIconResId = resId;
    }

    @Override
    public int getPageIconResId(int position) {
        return pageIconResId;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(null, v, position, position);
                }
            }
        });
        Glide.with(context).load(images.get(position)).into(imageView);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
