/*
 * Shows a vertical list of game rows, each a horizontal strip of games fetched as JSON from the
 * review server, and stacks detail or "more" screens on top of itself inside the activity's root
 * view. onCreateView wires up the views and the touch handling, then calls loadGameList.
 * loadGameList fetches in the background and rebuilds every row on the UI thread; a failed or
 * unreadable response shows a dialog that retries when dismissed. fragmentStack records the pushed
 * fragments in order, so pushFragment, closeFragment, onBackPressed and onActivityResult all act
 * on its last entry. Touch listeners shared by the rows keep a horizontal drag from being taken by
 * the view pager, the scroll view or pull-to-refresh.
 */
package com.ha.coupon.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ha.dialog2.CloseDialog;
import com.ha.template.BaseLayoutFragment;
import com.ha.util.HaUtils;
import com.ha.util.ViewUtils;
import com.ha.view.HaSwipeRefreshLayout;
import com.ha.view.HorizontalListView;
import com.ha.zzi.R;
import com.ha.zzi.activity.MainActivity;
import com.ha.zzi.adapter.GameItemAdapter;
import com.ha.app.data.ReviewServer;
import com.ha.zzi.model.GameSummary;
import com.ha.app.util.WebUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

@SuppressLint({"NewApi", "ClickableViewAccessibility"})
public final class GameListFragment extends BaseLayoutFragment implements MainActivity.BackPressListener {
    // Log tag used when no fragment transaction can be started.
    public static final String TAG = "MainActivity";
    // Request code that onActivityResult answers by pushing a detail or "more" fragment, chosen by
    // the intent's extras.
    public static final int REQUEST_SHOW_FRAGMENT = 56;
    ScrollView scrollView;
    HaSwipeRefreshLayout refreshLayout;
    View progressView;
    LinearLayout gameListLayout;
    // Built in onCreateView. Any scroll it detects on a row list locks out the outer scroll view
    // and pull-to-refresh until a touch reaches the scroll view again.
    GestureDetector gestureDetector;

    // Fragments added over R.id.rootView, oldest first. The last entry is the one on screen, and
    // an empty list means this fragment itself is showing.
    private ArrayList<Fragment> fragmentStack = new ArrayList<>();

    // Returns null when the fragment is not attached or has no fragment manager, so callers skip
    // the change instead of failing.
    private FragmentTransaction getFragmentTransaction() {
        FragmentActivity activity = getAttachedActivity();
        if (activity == null) {
            return null;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm == null) {
            return null;
        }
        return fm.beginTransaction();
    }

    // Slides the fragment up over the root view and records it as the new top of the stack.
    private void pushFragment(Fragment fragment) {

        try {
            FragmentTransaction tran = getFragmentTransaction();
            if (tran == null) {
                Log.e(TAG, "tran == null");
                return;
            }
            tran.setCustomAnimations(R.anim.slide_in_up, R.anim.do_nothing);
            tran.add(R.id.rootView, fragment);
            // commit throws IllegalStateException once the activity state has been saved. The
            // fragment is then never recorded, so the stack stays equal to what was actually
            // added.
            tran.commit();
            if (fragmentStack == null) {

                fragmentStack = new ArrayList<>();
            }
            fragmentStack.add(fragment);

        } catch (IllegalStateException e) {
            e.printStackTrace();
            return;
        }
    }

    // Removes the topmost pushed fragment with a slide-down animation. It does nothing when
    // nothing has been pushed or no transaction can be started.
    public final void closeFragment() {
        if (fragmentStack == null || fragmentStack.size() == 0) {
            return;
        }
        try {
            FragmentTransaction tran = getFragmentTransaction();
            if (tran == null) {
                return;
            }
            tran.setCustomAnimations(R.anim.do_nothing, R.anim.slide_out_down);
            tran.remove(fragmentStack.get(fragmentStack.size() - 1));
            tran.commit();
            // The entry is dropped only after commit returns, so a commit that throws leaves the
            // stack unchanged.
            fragmentStack.remove(fragmentStack.size() - 1);

        } catch (IllegalStateException e) {
            e.printStackTrace();
            return;
        }
    }

    // Returns the fragment the user sees: the top of the stack, or this list when the stack is
    // empty.
    public final Fragment getCurrentFragment() {
        if (fragmentStack == null) {
            return this;
        }
        if (fragmentStack.size() == 0) {
            return this;
        }
        return fragmentStack.get(fragmentStack.size() - 1);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_game;
    }

    // Fetches the game list off the UI thread and replaces all rows with the result. It is called
    // at creation, on pull-to-refresh, and again after each failure dialog is dismissed.
    public final void loadGameList() {
        WebUtils.parallelExecuteAsyncTask(new AsyncTask() {
            @Override
            protected final Object doInBackground(Object[] params) {
                ReviewServer server = new ReviewServer(getContext());
                return server.loadGameList();
            }

            @Override
            protected final void onPostExecute(Object result) {
                String json = (String) result;
                super.onPostExecute(json);

                FragmentActivity activity = getAttachedActivity();
                // Stops here when the activity is gone or can no longer take UI work, since the
                // views below belong to it.
                if (!WebUtils.canPostExecute(activity)) {
                    return;
                }
                refreshLayout.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);

                // items stays null for empty text and for text that is not a JSON array, and both
                // cases fall into the retry dialog.
                JSONArray items = null;
                try {
                    if (!TextUtils.isEmpty(json)) {
                        items = new JSONArray(json);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(json) || items == null) {
                    // Dismissing the dialog starts a new load. A server that keeps failing
                    // therefore keeps bringing the dialog back until a valid array arrives.
                    HaUtils.showDialog(getAttachedActivity(), "서버와의 연결이 원활하지 않습니다.").setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            loadGameList();
                        }
                    });

                    return;
                }
                refreshLayout.setRefreshing(false);
                LayoutInflater inflater = LayoutInflater.from(getAttachedActivity());
                // One listener is shared by every row list. While a finger is down, it keeps the
                // view pager from taking the gesture, then lets the gesture detector decide
                // whether the touch is consumed.
                View.OnTouchListener onListTouch = new View.OnTouchListener() {
                    @Override
                    public final boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL) {
                            ((MainActivity) getAttachedActivity()).getViewPager().requestDisallowInterceptTouchEvent(true);
                        }
                        if (gestureDetector != null) {
                            return gestureDetector.onTouchEvent(event);
                        }
                        return false;
                    }
                };
                if (gameListLayout != null) {
                    // Old rows are removed first, so a refresh replaces the list rather than
                    // appending to it.
                    gameListLayout.removeAllViews();
                }
                // Each array element becomes one row. Elements that are not objects or that have
                // an empty title are skipped, so [{"title":"A"}, 3, {"title":""}] adds only one
                // row.
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.optJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    final View rowView = inflater.inflate(R.layout.layer_game, null);
                    TextView titleView = (TextView) rowView.findViewById(R.id.title);
                    final Button moreButton = (Button) rowView.findViewById(R.id.more);
                    final HorizontalListView rowList = (HorizontalListView) rowView.findViewById(R.id.list);
                    String title = item.optString("title");
                    String moreText = item.optString("more_text");
                    final String moreLink = item.optString("more_link");
                    String background = item.optString("background");
                    // A missing or non-array "list" becomes an empty array, which gives a row with
                    // a title but no games.
                    JSONArray list = item.optJSONArray("list");
                    if (list == null) {
                        list = new JSONArray();
                    }
                    if (TextUtils.isEmpty(title)) {
                        continue;
                    }
                    titleView.setText(ViewUtils.fromHtml(title));
                    // The more button is hidden when it has no text. It only gets a click action
                    // when a link is present.
                    if (TextUtils.isEmpty(moreText)) {
                        moreButton.setVisibility(View.GONE);
                    } else {
                        moreButton.setText(ViewUtils.fromHtml(moreText));
                    }
                    if (!TextUtils.isEmpty(moreLink)) {
                        moreButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WebUtils.open(getAttachedActivity(), moreLink);

                            }
                        });
                        ViewUtils.setClickEffect(moreButton);
                    }
                    if (!TextUtils.isEmpty(background)) {
                        // The background image loads asynchronously and is applied to the row view
                        // when it arrives. A null drawable leaves the row's default background in
                        // place.
                        ViewUtils.loadDrawable(getAttachedActivity(), background, new ViewUtils.DrawableLoadedCallback() {
                            @Override
                            public void onLoadedDrawable(Drawable drawable) {
                                if (drawable == null) {
                                    return;
                                }
                                ViewUtils.setBackgroundDrawable(rowView, drawable);
                            }
                        });

                    }

                    rowList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Guards against a missing adapter, or a position beyond its count,
                            // before reading the game. A game without a link does nothing when
                            // tapped.
                            if (rowList == null) {
                                return;
                            }
                            if (rowList.getAdapter() == null) {
                                return;
                            }
                            if (rowList.getAdapter().getCount() <= position) {
                                return;
                            }
                            GameSummary game = (GameSummary) rowList.getAdapter().getItem(position);
                            if (game != null && !TextUtils.isEmpty(game.link)) {
                                WebUtils.open(getAttachedActivity(), game.link);
                            }
                        }
                    });
                    rowList.setOnTouchListener(onListTouch);

                    // Each row gets a new adapter, filled with one GameSummary per object in
                    // "list"; entries that are not objects are skipped.
                    final GameItemAdapter adapter = new GameItemAdapter(getAttachedActivity());
                    for (int j = 0; j < list.length(); j++) {
                        JSONObject gameJson = list.optJSONObject(j);
                        if (gameJson == null) {
                            continue;
                        }
                        adapter.add(GameSummary.valueOf(gameJson));
                    }
                    rowList.setAdapter(adapter);
                    gameListLayout.addView(rowView);
                }
            }
        });
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A REQUEST_SHOW_FRAGMENT result pushes a GameDetailFragment when "game" is present, and
        // otherwise a GameMoreFragment for "game_more". With neither extra, nothing is pushed, but
        // the result is still consumed.
        if (requestCode == REQUEST_SHOW_FRAGMENT && data != null) {
            if (data.hasExtra("game")) {
                pushFragment(new GameDetailFragment(data.getStringExtra("game")));
            } else if (data.hasExtra("game_more")) {
                pushFragment(new GameMoreFragment(data.getStringExtra("game_more")));
            }
            return;
        }
        // Pops every fragment pushed on top of the list
        if (requestCode == MainActivity.REQUEST_TAB_CLICK) {
            if (fragmentStack != null && fragmentStack.size() != 0) {
                // The count is read once because each closeFragment call shrinks the list. With
                // three pushed fragments, the loop closes three times and leaves the stack empty,
                // so the list shows again.
                int count = fragmentStack.size();
                for (int i = 0; i < count; i++) {
                    closeFragment();
                }
            }
            return;
        }
        if (fragmentStack == null || fragmentStack.size() == 0) {
            return;
        }
        // Any other result goes to the topmost pushed fragment. With nothing pushed, it is
        // dropped.
        fragmentStack.get(fragmentStack.size() - 1).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onBackPressed() {
        if (fragmentStack != null && fragmentStack.size() > 0) {
            closeFragment();
            return;
        }
        if (!WebUtils.canPostExecute(getAttachedActivity())) {
            return;
        }
        CloseDialog.show(getAttachedActivity());
    }

    @Override
    public final void onCreateView() {
        // Without an attached activity, no views are set up and nothing loads.
        if (getAttachedActivity() == null) {
            return;
        }

        progressView = findViewById(R.id.progress);
        // The progress view stays visible until the first response arrives, whether that response
        // succeeds or fails.
        progressView.setVisibility(View.VISIBLE);
        scrollView = (ScrollView) findViewById(R.id.scroll_view_01);
        refreshLayout = (HaSwipeRefreshLayout) findViewById(R.id.swipeLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull shows the progress view again; loadGameList hides it when the response
                // comes back.
                if (progressView != null) {
                    progressView.setVisibility(View.VISIBLE);
                }

                loadGameList();
            }
        });
        gameListLayout = (LinearLayout) findViewById(R.id.game_list);

        gestureDetector = new GestureDetector(getAttachedActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Any scroll on a row list keeps the vertical scroll view from intercepting and
                // turns pull-to-refresh off, so a sideways drag cannot also trigger a refresh.
                scrollView.requestDisallowInterceptTouchEvent(true);
                refreshLayout.setEnabled(false);
                return true;
            }
        });
        scrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch that reaches the scroll view turns pull-to-refresh back on. Returning
                // false leaves normal scrolling in place.
                refreshLayout.setEnabled(true);
                return false;
            }
        });
        loadGameList();
    }
}
