/*
 * Lists news items for one game index. ContentListLoader is asked for type "news" with the index
 * and "3", and its success callback fills a WebReviewAdapter. Tapping a row opens that item's link
 * with an ACTION_VIEW intent. The index is also kept in the arguments, so a rebuilt fragment can
 * load the same list.
 */
package com.ha.coupon.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ha.template.BaseLayoutFragment;
import com.ha.util.ViewUtils;
import com.ha.zzi.R;
import com.ha.zzi.adapter.WebReviewAdapter;
import com.ha.zzi.model.ContentData;
import com.ha.app.util.ContentListLoader;
import com.ha.app.util.WebUtils;

import java.util.ArrayList;

public final class NewsFragment extends BaseLayoutFragment {

    private ListView listView;

    private String gameIdx;
    public NewsFragment(){

    }
    public NewsFragment(String gameIdx){
        this.gameIdx = gameIdx;
        Bundle args = new Bundle();
        args.putString("gameIdx", gameIdx);
        setArguments(args);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_listview;
    }

    @Override
    public void onCreateView() {
        // A fragment the framework recreates through the empty constructor gets its index back.
        if (getArguments() != null) gameIdx = getArguments().getString("gameIdx");
        // Without an activity, no list is set up and nothing is loaded.
        if (getAttachedActivity() == null) return;
        listView = (ListView) findViewById(R.id.listView01);
        listView.setDividerHeight(ViewUtils.dpToPx(getAttachedActivity(), 1));
        TextView emptyText = (TextView) findViewById(R.id.empty_text);
        // Set before loading, so the empty view shows this text if the loader returns no items.
        emptyText.setText("등록된 뉴스가 없습니다.");

        // Loading starts as soon as the view is built; the list is filled only in onSuccess.
        new ContentListLoader(getAttachedActivity(), new ContentListLoader.ContentListCallback() {
            @Override
            public void onSuccess(final ArrayList<ContentData> contents) {
                // A result that arrives after the activity can no longer take UI work is dropped.
                if (!WebUtils.canPostExecute(getAttachedActivity())) return;
                final WebReviewAdapter adapter = new WebReviewAdapter(getAttachedActivity(), R.layout.row_gamedetailnews, contents, Glide.with(getAttachedActivity()));
                listView.setAdapter(adapter);
                adapter.setItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The row position indexes the same contents list the adapter was built
                        // from, and the link is handed to whichever app handles ACTION_VIEW.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(contents.get(position).mLink));
                        getAttachedActivity().startActivity(intent);
                    }
                });
                adapter.notifyDataSetChanged();
                // Called after the adapter has its items, so the height is worked out from the
                // loaded rows.
                ViewUtils.adjustListViewHeight(listView);
                // The empty view is attached only after loading, so it appears when the loaded
                // list has no items.
                listView.setEmptyView(findViewById(R.id.empty_view));
            }
        }, "news", gameIdx, "3");
    }
}
