package com.ha.zzi.activity;

import static com.ha.zzi.activity.MainActivityTest.login;
import static com.ha.zzi.activity.MainActivityTest.open;
import static com.ha.zzi.activity.MainActivityTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.ha.app.data.ReviewServer;
import com.ha.coupon.fragment.GameDetailFragment;
import com.ha.coupon.fragment.GameListFragment;
import com.ha.util.BundleUtils;
import com.ha.zzi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameDetailReviewMoreActivityTest {

    @Test
    public void moreReviewsPageByTen() throws Exception {
        for (int i = 0; i < 12; i++) {
            login("paging_" + i);
            assertTrue(BundleUtils.getBoolean(new ReviewServer(RuntimeEnvironment.getApplication()).regAppraisal("3", "리뷰 번호 " + i, "3", "0"), "result", false));
        }
        login("paging_reader");
        MainActivity main = open("zzi://?game=3").get();
        GameListFragment tab = (GameListFragment) main.getFragment(0);
        waitFor(() -> tab.getCurrentFragment() instanceof GameDetailFragment && tab.getCurrentFragment().getView() != null
                && tab.getCurrentFragment().getView().findViewById(R.id.btnmore) != null
                && tab.getCurrentFragment().getView().findViewById(R.id.btnmore).getVisibility() == View.VISIBLE);
        tab.getCurrentFragment().getView().findViewById(R.id.btnmore).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("3", intent.getStringExtra("idx"));

        GameDetailReviewMoreActivity more = Robolectric.buildActivity(GameDetailReviewMoreActivity.class, intent).setup().get();
        ListView list = more.findViewById(R.id.listView);
        View moreButton = more.findViewById(R.id.more);
        waitFor(() -> rows(list) == 10 && moreButton.getVisibility() == View.VISIBLE);
        moreButton.performClick();
        waitFor(() -> rows(list) == 12 && moreButton.getVisibility() == View.GONE);
    }

    private static int rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }
}
