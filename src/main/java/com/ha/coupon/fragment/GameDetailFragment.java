/*
 * Loads one game's details in a background task and shows them: the cover image, title, company
 * and type, review text, pro and user ratings, and an expert grade grid, followed by a four-tab
 * pager for info, review, videos and news. onCreateView binds the views and wires swipe-to-refresh
 * and the tab strip, then posts the first load 300 ms later. A pull-to-refresh runs the same
 * loader again. Each load replaces `game`, which onClick reads for its links. `currentPage`
 * outlives reloads so that the rebuilt pager can reselect the tab the user had open.
 */
package com.ha.coupon.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.ha.activity.HaWebViewActivity;
import com.ha.social.FacebookLikeLauncher;
import com.ha.template.BaseLayoutFragment;
import com.ha.util.DebugLog;
import com.ha.util.HaUtils;
import com.ha.util.ViewUtils;
import com.ha.view.HaSwipeRefreshLayout;
import com.ha.view.PagerSlidingTabStrip;
import com.ha.view.ScalableLayout;
import com.ha.view.WrapContentViewPager;
import com.ha.zzi.R;
import com.ha.zzi.activity.MainActivity;
import com.ha.zzi.adapter.GameDetailExpertAdapter;
import com.ha.zzi.adapter.TabFragmentAdapter;
import com.ha.app.data.ReviewServer;
import com.ha.zzi.model.ContentData;
import com.ha.app.util.ProgressTask;
import com.ha.app.util.WebUtils;
import com.ha.zzi.view.ZziRatingBar;

import java.util.ArrayList;

@SuppressLint("NewApi")
public final class GameDetailFragment extends BaseLayoutFragment implements View.OnClickListener {

    /**
     * Comes from the constructor or from the arguments, and is passed both to the server call and
     * to the video and news tabs.
     */
    String gameIdx;
    /**
     * Stays null until a load succeeds with a non-empty game index, and onClick does nothing while
     * it is null.
     */
    ContentData game;

    HaSwipeRefreshLayout refreshLayout;
    ScrollView scrollView;
    ImageView gameImage;
    TextView titleText, companyText, reviewText, proRatingText, userInfoText, userRatingText;
    ZziRatingBar proRatingBar, userRatingBar;
    private Button shareButton, downloadButton;
    View progressView;
    TabFragmentAdapter tabAdapter;
    PagerSlidingTabStrip tabStrip;
    private GridView gridView;
    GameDetailExpertAdapter gradeAdapter;
    WrapContentViewPager viewPager;
    /**
     * Updated by the tab strip's page listener and read after each reload to restore the selected
     * tab.
     */
    int currentPage = 0;

    public GameDetailFragment() {
        // Empty public constructor is required by FragmentManager.
    }

    /**
     * The index is also kept in the arguments, so onCreateView can restore it on an instance
     * rebuilt through the empty constructor.
     */
    public GameDetailFragment(String gameIdx) {
        this.gameIdx = gameIdx;
        Bundle args = new Bundle();
        args.putString("gameIdx", gameIdx);
        setArguments(args);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_game_detail;
    }

    public ScrollView getScrollView() {
        return scrollView;
    }

    public WrapContentViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public void onCreateView() {
        // A fragment the framework recreates through the empty constructor gets its index back.
        if (getArguments() != null) gameIdx = getArguments().getString("gameIdx");
        // With no activity, all view binding is skipped, but the delayed load at the end of this
        // method is still posted.
        if (getAttachedActivity() == null) {
            DebugLog.logErrorMessage("getAttachedActivity() == null");
        } else {
            scrollView = (ScrollView) findViewById(R.id.scrollview);
            refreshLayout = (HaSwipeRefreshLayout) findViewById(R.id.swipeLayout);
            // Pull-to-refresh starts disabled and is only turned on once a touch on the tab strip
            // ends.
            refreshLayout.setEnabled(false);
            // A downward swipe counts as a refresh only when the scroll view is at its top; any
            // positive scrollY means the swipe scrolls the content instead.
            refreshLayout.setCanChildScrollUpCallback(new HaSwipeRefreshLayout.CanChildScrollUpCallback() {
                @Override
                public boolean canSwipeRefreshChildScrollUp() {
                    return scrollView.getScrollY() > 0;
                }
            });
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadGameDetailView();
                }
            });

            gameImage = (ImageView) findViewById(R.id.img01);

            findViewById(R.id.review_arrow).setOnClickListener(this);

            gridView = (GridView) findViewById(R.id.grid_view);

            // If this instance builds its view again, the old grade adapter is emptied before a
            // new one replaces it on the grid.
            if (gradeAdapter != null) gradeAdapter.clear();
            gradeAdapter = new GameDetailExpertAdapter(getAttachedActivity());
            gridView.setAdapter(gradeAdapter);

            titleText = (TextView) findViewById(R.id.txv01);
            companyText = (TextView) findViewById(R.id.txv02);

            reviewText = (TextView) findViewById(R.id.txv04);
            proRatingText = (TextView) findViewById(R.id.txv05);

            proRatingBar = (ZziRatingBar) findViewById(R.id.pro_rating);
            shareButton = (Button) findViewById(R.id.button_share);
            downloadButton = (Button) findViewById(R.id.button_download);

            viewPager = (WrapContentViewPager) findViewById(R.id.pager);

            progressView = findViewById(R.id.iconprogress);

            userInfoText = (TextView) findViewById(R.id.txv_01);
            userRatingText = (TextView) findViewById(R.id.txv_022);
            userRatingBar = (ZziRatingBar) findViewById(R.id.user_rating);

            shareButton.setOnClickListener(this);
            downloadButton.setOnClickListener(this);

            ViewUtils.setClickEffect(shareButton);
            ViewUtils.setClickEffect(downloadButton);

            userInfoText.setTextScaleX(0.89f);

            tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
            tabStrip.setShouldExpand(true);
            tabStrip.setTextColor(Color.parseColor("#dddddd"));
            tabStrip.setSelectedTextColor(Color.parseColor("#000000"));
            // Sizes below pass through ViewUtils.scaleToPx, so indicator, underline and divider
            // widths follow the app's scaling, not raw pixels.
            tabStrip.setIndicatorColor(ContextCompat.getColor(getAttachedActivity(), R.color.navy_dark));
            tabStrip.setIndicatorHeight(ViewUtils.scaleToPx(getAttachedActivity(), 4));
            tabStrip.setUnderlineColor(Color.parseColor("#dddddd"));
            tabStrip.setUnderlineHeight(ViewUtils.scaleToPx(getAttachedActivity(), 1));
            tabStrip.setDividerColor(Color.parseColor("#dddddd"));
            tabStrip.setDividerPadding(ViewUtils.scaleToPx(getAttachedActivity(), 10));
            tabStrip.setDividerWidth(ViewUtils.scaleToPx(getAttachedActivity(), 1));
            tabStrip.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // While a finger is on the tab strip, refresh is disabled so that sideways
                    // drags there cannot start a pull; on UP or CANCEL it is enabled again.
                    // Returning false leaves the touch for the strip itself to handle.
                    if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP)
                        refreshLayout.setEnabled(true);
                    else
                        refreshLayout.setEnabled(false);
                    return false;
                }
            });
            tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The chosen tab is remembered for reloads, and a layout pass is requested so
                    // the pager is measured again for the newly shown page.
                    currentPage = position;
                    viewPager.requestLayout();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // Keeps up to four pages on each side alive; with four tabs, every tab fragment stays
            // created while switching.
            viewPager.setOffscreenPageLimit(4);
        }
        // The first load runs on a Handler created on the calling thread, 300 ms after view setup.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadGameDetailView();
            }
        }, 300);
    }

    public void loadGameDetailView() {
        // doInBackground returns the Bundle from ReviewServer.loadGameDetail for gameIdx;
        // onPostExecute receives it and fills every view from it.
        WebUtils.parallelExecuteAsyncTask(new ProgressTask(getAttachedActivity(), "데이터를 불러오는 중입니다...", false) {
            @Override
            protected Object doInBackground(Object[] params) {
                ReviewServer server = new ReviewServer(getAttachedActivity());
                return server.loadGameDetail(gameIdx);
            }

            @Override
            public void onPostExecute(Object o) {
                final Bundle result = (Bundle) o;
                super.onPostExecute(result);
                // When WebUtils.canPostExecute reports the activity unusable, none of the UI work
                // below runs.
                if (!WebUtils.canPostExecute(getAttachedActivity())) return;
                // Ends the spinner of a pull-to-refresh that started this load.
                refreshLayout.setRefreshing(false);
                // A null Bundle marks a failed request: a connection-failure dialog appears, and
                // closing it goes back through the host, cast to MainActivity.
                if (result == null) {
                    HaUtils.showDialog(getAttachedActivity(), getString(R.string.connection_fail_msg)).setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            MainActivity mainActivity = (MainActivity) getAttachedActivity();
                            mainActivity.onBackPressed();
                        }
                    });
                } else {
                    game = ContentData.setData(result);

                    // Data that parses to an empty gameidx is treated as a game that does not
                    // exist; the dialog's dismissal also navigates back, and the views keep their
                    // old contents.
                    if (TextUtils.isEmpty(game.gameidx)) {
                        HaUtils.showDialog(getAttachedActivity(), "존재하지 않는 게임입니다.").setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                MainActivity mainActivity = (MainActivity) getAttachedActivity();
                                mainActivity.onBackPressed();
                            }
                        });
                        return;
                    }

                    // The progress view stays visible and the image stays hidden until Glide
                    // reports the drawable ready; after a failed load the spinner remains.
                    progressView.setVisibility(View.VISIBLE);
                    gameImage.setVisibility(View.GONE);
                    try {
                        Glide.with(GameDetailFragment.this).load(game.gameImg).listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // Returning false from both callbacks lets Glide go on to its
                                // normal handling and set the result into the target.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                progressView.setVisibility(View.GONE);
                                gameImage.setVisibility(View.VISIBLE);
                                return false;
                            }
                        }).into(gameImage);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    // Styled through HTML fragments; the name and company strings are inserted
                    // into the markup as they are.
                    titleText.setText(ViewUtils.fromHtml("<B><font color='#fc3f4a'>" + game.gameName + "</font></B> "));
                    companyText.setText(ViewUtils.fromHtml("<B><font color='#727883'>" + game.gameCompany + "</font></B> <B><font color='#000000'>|</font></B>  <B><font color='#3b4352'>" + game.gameType + "</font></B>"));

                    reviewText.setText(game.gameReview);
                    reviewText.setOnClickListener(GameDetailFragment.this);

                    proRatingText.setText(WebUtils.combineText(game.gameProRating));

                    // A reload replaces the grades shown before instead of adding to them.
                    gradeAdapter.clear();
                    // The grid is refreshed empty first, then each grade is added one at a time
                    // through addWithUI.
                    gradeAdapter.notifyDataSetChanged();
                    // A null grade list leaves the grid empty.
                    if (game.grades != null) {
                        for (int i = 0; i < game.grades.size(); i++) {
                            gradeAdapter.addWithUI(game.grades.get(i));
                        }
                    }
                    userInfoText.setText(ViewUtils.fromHtml("<B><font color='#36A9F9'>유저</font></B> <B><font color='#000000'>평가</font></B>  <B><font color='#000000'>(</font></B> <B><font color='#DD0000'>" + game.gameUserCnt + "</font></B> <B><font color='#000000'>)</font></B> <B><font color='#000000'> 평점</font></B>"));
                    userRatingText.setText(WebUtils.combineText(game.gameUserRating));

                    // Ratings arrive as strings and are parsed for the bars, so "3.5" becomes
                    // 3.5f.
                    proRatingBar.setRating(Float.parseFloat(game.gameProRating));
                    userRatingBar.setRating(Float.parseFloat(game.gameUserRating));

                    // A kind of "E" selects the compact layout, which hides the grade grid and the
                    // pro rating bar; any other kind gets the full layout.
                    if (game.game_kind.equals("E"))
                        applyKindLayout(false);
                    else
                        applyKindLayout(true);

                    // Tab positions are fixed, with 0 for info, 1 for review, 2 for videos and 3
                    // for news, and currentPage refers to these positions. Info and review receive
                    // the whole ContentData, while videos and news receive only the index.
                    ArrayList<TabFragmentAdapter.Tab> tabs = new ArrayList<>();
                    tabs.add(new TabFragmentAdapter.Tab(new GameInfoFragment(game), "게임정보"));
                    tabs.add(new TabFragmentAdapter.Tab(new GameDetailReviewFragment(game), "리뷰/평가"));
                    tabs.add(new TabFragmentAdapter.Tab(new GameVideoListFragment(gameIdx), "플레이동영상"));
                    tabs.add(new TabFragmentAdapter.Tab(new NewsFragment(gameIdx), "뉴스"));
                    // The previous adapter is emptied and notified before a new one replaces it,
                    // so each reload builds fresh tab fragments.
                    if (tabAdapter != null) {
                        tabAdapter.clear();
                        tabAdapter.notifyDataSetChanged();
                    }
                    tabAdapter = new TabFragmentAdapter(getChildFragmentManager(), tabs);

                    viewPager.setAdapter(tabAdapter);
                    tabAdapter.notifyDataSetChanged();

                    // The strip is attached after the pager has its new adapter, so it reads the
                    // new tab titles.
                    tabStrip.setViewPager(viewPager);
                    // Posted so that the pager has laid out its children first. The earlier tab is
                    // restored only when more children exist than its index; for example,
                    // currentPage 3 needs four attached pages.
                    viewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            if (viewPager != null && viewPager.getChildCount() > currentPage) {
                                viewPager.setCurrentItem(currentPage);
                            }
                        }
                    });
                }
            }
        });
    }

    // Resizes the rating area and shows or hides the grade grid and pro rating bar.
    final void applyKindLayout(boolean isGame) {
        // isGame true shows the grade grid and the pro rating bar with height 300; false hides
        // them with height 80, both in ScalableLayout scale units.
        final int visibility = isGame ? View.VISIBLE : View.GONE;
        final int height = isGame ? 300 : 80;

        // Relies on the layout's nesting: the grid's great-grandparent is a ScalableLayout, and
        // the grid's grandparent is a scaled child of it.
        final ScalableLayout layout = (ScalableLayout) gridView.getParent().getParent().getParent();
        layout.setScaleHeight(height);
        final View view = (View) gridView.getParent().getParent();
        ScalableLayout.LayoutParams param = layout.getChildLayoutParams(view);
        // The child keeps its left, top and width and takes the same height as the outer layout,
        // for example 80 when the kind is "E".
        layout.moveChildView(view, param.getScale_Left(), param.getScale_Top(), param.getScale_Width(), height);
        ((View) gridView.getParent()).setVisibility(visibility);
        ((View) proRatingBar.getParent()).setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until a game has loaded.
        if (getAttachedActivity() == null || game == null) return;
        switch (v.getId()) {
            // The review text and the arrow both open the review link in the in-app web view. An
            // empty link does nothing; otherwise, when the game has a name, WebUtils.uriEncoding
            // combines it with the link.
            case R.id.txv04:
            case R.id.review_arrow:
                String link = game.gameReviewLink;
                if (TextUtils.isEmpty(link)) return;
                if (!TextUtils.isEmpty(game.gameName))
                    link = WebUtils.uriEncoding(link, game.gameName);
                HaWebViewActivity.start(getAttachedActivity(), link, "slide_in_right", "slide_out_left");
                break;
            // Without a download URL, only a toast appears. Otherwise the URL is opened and the
            // download is reported to the server for this game index on a background thread.
            case R.id.button_download:
                if (TextUtils.isEmpty(game.gameDownloadUrl)) {
                    Toast.makeText(getAttachedActivity(), "등록된 다운로드 링크가 없습니다.", Toast.LENGTH_SHORT).show();
                    return;
                }
                WebUtils.open(getAttachedActivity(), game.gameDownloadUrl);
                WebUtils.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        ReviewServer server = new ReviewServer(getAttachedActivity());
                        server.downloadGame(game.gameidx);
                    }
                });
                break;
            case R.id.button_share:
                // Opens a Facebook share dialog with the review text and share URL; each outcome
                // (success, cancel, error) shows a short toast.
                FacebookLikeLauncher facebookLauncher = new FacebookLikeLauncher(getAttachedActivity());
                facebookLauncher.showFacebookShareDialog(game.gameReview,
                        game.gameShareUrl, new FacebookCallback<Sharer.Result>() {
                            @Override
                            public void onSuccess(Sharer.Result result) {
                                Toast.makeText(getAttachedActivity(), "공유되었습니다.", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onCancel() {
                                Toast.makeText(getAttachedActivity(), "공유를 취소했습니다.", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onError(FacebookException error) {
                                Toast.makeText(getAttachedActivity(), "공유 중 오류가 발생했습니다.", Toast.LENGTH_SHORT).show();

                            }
                        });
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        DebugLog.logDebug();
        // Facebook share results are consumed first; any other result goes to the fragment of the
        // tab now shown, so the info tab can pass its image viewer results on.
        if (FacebookLikeLauncher.onActivityResult(requestCode, resultCode, data)) return;

        if (tabAdapter != null && viewPager != null) {
            tabAdapter.getItem(viewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
        }
    }
}
