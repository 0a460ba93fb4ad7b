/*
 * Lists one game's videos. onCreateView restores the game index from the arguments, sets up the
 * list view and its empty text, and asks ContentListLoader for the items, binding them to a
 * VodAdapter only in the success callback.
 */
package com.ha.coupon.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ha.template.BaseLayoutFragment;
import com.ha.util.ViewUtils;
import com.ha.zzi.R;
import com.ha.zzi.adapter.VodAdapter;
import com.ha.zzi.model.ContentData;
import com.ha.app.util.ContentListLoader;
import com.ha.app.util.WebUtils;

import java.util.ArrayList;

/**
 * Lists the videos for one game; gameIdx comes from the constructor, kept in the arguments.
 */
public final class GameVideoListFragment extends BaseLayoutFragment {
	private ListView videoListView;
	private String gameIdx;

	/**
	 * The framework recreates the fragment through this constructor; gameIdx then comes back from
	 * the arguments.
	 */
	public GameVideoListFragment(){
	}
	
	/**
	 * Stores the index both in the field and in the arguments under "gameIdx" so a recreated
	 * fragment can read it back.
	 */
	public GameVideoListFragment(String idx){
		gameIdx = idx;
		Bundle args = new Bundle();
		args.putString("gameIdx", idx);
		setArguments(args);
	}

	@Override
	public int getLayoutResId(){
		return R.layout.fragment_listview;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreateView() {
		// Arguments take precedence; with none, the constructor's value stays.
		if (getArguments() != null) gameIdx = getArguments().getString("gameIdx");
		if (getAttachedActivity() == null){
			return;
		}

		videoListView = (ListView)findViewById(R.id.listView01);
		// The 1dp divider is converted to pixels for the current screen density.
		videoListView.setDividerHeight(ViewUtils.dpToPx(getAttachedActivity(), 1.0f));
		TextView emptyText = (TextView)findViewById(R.id.empty_text);
		emptyText.setText("등록된 동영상이 없습니다.");
		
		new ContentListLoader(getAttachedActivity(), new ContentListLoader.ContentListCallback(){
				@Override
				public void onSuccess(final ArrayList<ContentData> list){
					// When the activity can no longer take results, the list is left without an
					// adapter.
					if (WebUtils.canPostExecute(getAttachedActivity()) == false){
						return;
					}
					
					VodAdapter adapter = new VodAdapter(getAttachedActivity(), R.layout.row_gamedetailvod, list, Glide.with(getAttachedActivity()));
					videoListView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					ViewUtils.adjustListViewHeight(videoListView);
					View emptyView = findViewById(R.id.empty_view);
					// With an empty list, for example zero videos, the list view hides and
					// empty_view, holding the text set above, shows instead.
					videoListView.setEmptyView(emptyView);
				}
			}, "video", gameIdx, "2");
	}
	
}
