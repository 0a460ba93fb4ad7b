/*
 * Shows every game of one category in a grid, loaded from the review server for the gameId given
 * at construction or restored from the arguments. onCreateView finds the views and starts
 * loadGameMoreList, which runs a keyed background task. Its onPreExecute hides the grid behind a
 * progress view that blocks touches. Its onPostExecute fills one reused adapter, sets the title
 * and reveals the grid. Pull-to-refresh repeats the same load, and when the response cannot be
 * read, dismissing the error dialog closes the topmost fragment pushed over the game list.
 */
package com.ha.coupon.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ha.template.BaseLayoutFragment;
import com.ha.util.HaUtils;
import com.ha.util.KeyedTask;
import com.ha.util.ViewUtils;
import com.ha.view.HaSwipeRefreshLayout;
import com.ha.zzi.R;
import com.ha.zzi.activity.MainActivity;
import com.ha.zzi.adapter.GameListMoreAdapter;
import com.ha.app.data.ReviewServer;
import com.ha.zzi.model.GameSummary;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

@SuppressLint("ClickableViewAccessibility")
public final class GameMoreFragment extends BaseLayoutFragment implements View.OnClickListener {

    GridView gridView;
    HaSwipeRefreshLayout refreshLayout;
    View progressView;
    public static String TAG = "GameMoreActivity";
    TextView titleView;
    ArrayList<GameSummary> games;

    /**
     * Category sent to loadMoreGameList. It is restored in onCreateView, so it survives the
     * fragment being recreated.
     */
    String gameId;

    /**
     * The framework recreates fragments through this public no-arg constructor; gameId then comes
     * back from the arguments.
     */
    public GameMoreFragment() {
        super();
    }

    /**
     * Keeps gameId both in the field and in the arguments bundle; onCreateView reads the bundle
     * copy back.
     */
    public GameMoreFragment(String gameId) {
        super();
        this.gameId = gameId;
        Bundle args = new Bundle();
        args.putString("gameId", gameId);
        setArguments(args);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_game_more;
    }

    /**
     * Created on the first successful load and reused afterwards, so the grid keeps the same
     * adapter across refreshes.
     */
    GameListMoreAdapter adapter;

    /**
     * Loads the category and replaces the grid contents. It runs at creation and on every
     * pull-to-refresh.
     */
    public final void loadGameMoreList() {

        KeyedTask task = new KeyedTask(getAttachedActivity()) {
            @Override
            public final Object doInBackground(final Object[] params) {
                final ReviewServer server = new ReviewServer(getAttachedActivity());
                return server.loadMoreGameList(gameId);
            }

            @Override
            public final void onPostExecute(final Object result) {
                final String json = (String) result;
                super.onPostExecute(json);

                JSONObject data = null;
                try {
                    if (!TextUtils.isEmpty(json)) {
                        data = new JSONObject(json);
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
                // Both empty text and text that is not a JSON object end up here.
                if (data == null) {
                    HaUtils.showDialog(getAttachedActivity(), "서버와의 연결이 원활하지 않습니다.").setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(final DialogInterface dialog) {
                            // The top of the list fragment's stack is closed only when the pager's
                            // current page is a GameListFragment; otherwise the dialog simply goes
                            // away.
                            final MainActivity activity = (MainActivity) getAttachedActivity();
                            final Fragment currentFragment = activity.getCurrentPagerFragment();
                            if (currentFragment != null && currentFragment instanceof GameListFragment) {
                                ((GameListFragment) currentFragment).closeFragment();
                            }
                        }
                    });
                    return;
                }
                final String title = data.optString("title");
                if (!TextUtils.isEmpty(title)) {
                    titleView.setText(ViewUtils.fromHtml(title));
                }
                if (adapter == null) {
                    // The second argument is true only for the gameId "E".
                    adapter = new GameListMoreAdapter(getAttachedActivity(), gameId.equals("E"));
                }
                // Clearing before adding makes each load replace the previous games instead of
                // appending to them.
                adapter.clear();
                final JSONArray items = data.optJSONArray("list");
                // A missing "list" leaves the grid empty, and entries that are not objects are
                // skipped.
                if (items != null) {
                    for (int i = 0; i < items.length(); i++) {
                        final JSONObject item = items.optJSONObject(i);
                        if (item == null) {
                            continue;
                        }
                        adapter.addWithUI(GameSummary.valueOf(item));
                    }
                }
                refreshLayout.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);
                // The adapter is attached only once; later loads change the same adapter the grid
                // already holds.
                if (gridView.getAdapter() == null) {
                    gridView.setAdapter(adapter);
                }
            }

            @Override
            public final void onPreExecute() {
                // The grid stays hidden for the whole request. onPostExecute shows it again only
                // when the response parses.
                refreshLayout.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
                // Swallow touches while the progress view is shown
                progressView.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public final boolean onTouch(final View v, final MotionEvent event) {
                        return true;
                    }
                });
            }
        };
        task.setKey("GameMoreList");
        task.execute();
    }

    @Override
    public final void onClick(final View v) {
    }

    @Override
    public final void onCreateView() {
        // gameId must be set before the first load below reads it.
        if (getArguments() != null) gameId = getArguments().getString("gameId");
        progressView = findViewById(R.id.progress);
        gridView = (GridView) findViewById(R.id.grid_view);
        gridView.setTextFilterEnabled(true);
        titleView = (TextView) findViewById(R.id.txv_more_title);

        refreshLayout = (HaSwipeRefreshLayout) findViewById(R.id.swipeLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (games != null) {
                    games.clear();
                }
                loadGameMoreList();
            }
        });
        loadGameMoreList();

    }

}
