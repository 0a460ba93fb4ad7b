/*
 * Shows one game's screenshots in a swipeable pager with a dot indicator, above its description
 * text. The ContentData is passed to the constructor and saved in the arguments, so onCreateView
 * can restore it after the framework rebuilds the fragment. onCreateView builds the image pager
 * only when the game has images and hides the image area otherwise, then sets scaled margins,
 * padding and text size for the description. Tapping a screenshot opens ImageActivity at that
 * position, and onActivityResult hands results to ImageActivity along with the pager.
 */
package com.ha.coupon.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ha.activity.ImageActivity;
import com.ha.adapter.ImagePagerAdapter;
import com.ha.template.BaseLayoutFragment;
import com.ha.util.DebugLog;
import com.ha.util.ViewUtils;
import com.ha.view.PagerSlidingTabStrip;
import com.ha.zzi.R;
import com.ha.zzi.model.ContentData;

import java.util.ArrayList;

/**
 * Fragment showing a game's screenshots and description.
 */
public final class GameInfoFragment extends BaseLayoutFragment {

    ContentData game;
    private ViewPager imagePager;
    private PagerSlidingTabStrip indicator;
    private ImagePagerAdapter imageAdapter;
    private ScrollView infoScrollView;
    private View imageLayout;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_game_detail_info;
    }

    public GameInfoFragment() {
        // Empty public constructor is required by FragmentManager.
    }

    /**
     * The game is stored as a Serializable argument so that a rebuilt fragment gets the same data
     * back.
     */
    public GameInfoFragment(ContentData game) {
        this.game = game;
        Bundle args = new Bundle();
        args.putSerializable("game", game);
        setArguments(args);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        DebugLog.logDebug();
        // Results come here from GameDetailFragment, which forwards them to whichever tab is
        // showing.
        ImageActivity.onActivityResult(requestCode, resultCode, data, imagePager);
    }

    @Override
    public void onCreateView() {
        // Nothing is built without a game; a fragment the framework recreates through the empty
        // constructor gets it back from the arguments.
        if (getArguments() != null) game = (ContentData) getArguments().getSerializable("game");
        if (getAttachedActivity() == null || game == null) return;

        imageLayout = findViewById(R.id.sl_image);
        // An image array that is null or empty hides the whole image area instead.
        if (game != null && game.img != null && game.img.length != 0) {
            imagePager = (ViewPager) findViewById(R.id.vp_detail_view_01);

            ArrayList<String> images = new ArrayList<>();
            // Copying stops at the first empty entry, so ["a", "b", "", "c"] shows only a and b.
            for (int i = 0; i < game.img.length; i++) {
                if (TextUtils.isEmpty(game.img[i])) break;
                images.add(game.img[i]);
            }
            imageAdapter = new ImagePagerAdapter(getAttachedActivity(), images);
            imageAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The full array is passed, not the trimmed list; positions still match
                    // because the trimmed list is a prefix of the array.
                    ImageActivity.start(getAttachedActivity(), game.img, position);
                }
            });
            imageAdapter.setPageIconResId(R.drawable.dot_indicator);
            imagePager.setAdapter(imageAdapter);

            indicator = (PagerSlidingTabStrip) findViewById(R.id.indicator);
            // 0x00FF0000 has alpha zero, so the divider, indicator and underline are fully
            // transparent, and only the page icons show as dots.
            indicator.setDividerColor(0x00FF0000);
            indicator.setIndicatorColor(0x00FF0000);
            indicator.setUnderlineColor(0x00FF0000);
            // Each tab of the strip is a small fixed-width slot, so the strip acts as a row of
            // page dots.
            indicator.setTabMargin(ViewUtils.scaleToPx(getContext(), 9));
            indicator.setTabWidth(ViewUtils.scaleToPx(getContext(), 16));
            indicator.setTabBackground(0);
            indicator.setViewPager(imagePager);

        } else {
            imageLayout.setVisibility(View.GONE);
        }
        infoScrollView = (ScrollView) findViewById(R.id.scroll_view);

        final TextView infoText = (TextView) findViewById(R.id.txv_detail_view_game_info);

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linear_);
        LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) linearLayout
                .getLayoutParams();
        // Outer margins of 12 and text margins of 24 are in scale units and become pixels through
        // ViewUtils.scaleToPx.
        containerParams.leftMargin = ViewUtils.scaleToPx(getContext(), 12);
        containerParams.rightMargin = ViewUtils.scaleToPx(getContext(), 12);
        containerParams.bottomMargin = ViewUtils.scaleToPx(getContext(), 12);
        containerParams.topMargin = ViewUtils.scaleToPx(getContext(), 12);
        linearLayout.setLayoutParams(containerParams);

        LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) infoText
                .getLayoutParams();
        textParams.leftMargin = ViewUtils.scaleToPx(getContext(), 24);
        textParams.rightMargin = ViewUtils.scaleToPx(getContext(), 24);
        textParams.bottomMargin = ViewUtils.scaleToPx(getContext(), 12);
        textParams.topMargin = ViewUtils.scaleToPx(getContext(), 12);
        infoText.setLayoutParams(textParams);
        // COMPLEX_UNIT_PX makes the already scaled value the final pixel size, with no further
        // density scaling.
        infoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.scaleToPx(getContext(), 27));
        infoText.setPadding(ViewUtils.scaleToPx(getContext(), 26), ViewUtils.scaleToPx(getContext(), 30), ViewUtils.scaleToPx(getContext(), 26), ViewUtils.scaleToPx(getContext(), 30));

        // Without info text, the view keeps its layout default.
        if (game != null && game.gameInfo != null)
            infoText.setText(game.gameInfo);
    }
}
