package com.ha.zzi.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.webkit.WebView;
import android.widget.TextView;

import com.ha.app.data.AccountServer;
import com.ha.coupon.fragment.GameListFragment;
import com.ha.coupon.fragment.GameMoreFragment;
import com.ha.social.SocialLoginManager;
import com.ha.view.HorizontalListView;
import com.ha.zzi.R;
import com.ha.zzi.ZziApplication;
import com.ha.zzi.adapter.GameItemAdapter;
import com.ha.zzi.model.GameSummary;
import com.ha.zzi.model.UserData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Joins a new user on the stand-in and keeps it as login does. */
    public static void login(String id) {
        Context app = RuntimeEnvironment.getApplication();
        Bundle joined = new AccountServer(app).join(SocialLoginManager.LoginType.google, id, "nick_" + id,
                "01012345678", "token", true, true, true, false);
        UserData.storeUserData(app, joined);
    }

    /** Runs the main looper (its clock too) until the condition holds, at most ~10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    public static ActivityController<MainActivity> open(String link) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        if (link != null) main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        return main;
    }

    @Test
    public void showcaseListsServerRowsAndMoreGrid() throws Exception {
        login("main_showcase");
        ActivityController<MainActivity> main = open(null);
        MainActivity activity = main.get();
        ViewGroup rows = activity.findViewById(R.id.game_list);
        waitFor(() -> rows.getChildCount() == 2);
        View row = rows.getChildAt(0);
        assertEquals("이번 주 신작", ((TextView) row.findViewById(R.id.title)).getText().toString());
        HorizontalListView games = row.findViewById(R.id.list);
        assertEquals(3, games.getAdapter().getCount());
        assertEquals("드래곤 원정대", ((GameSummary) games.getAdapter().getItem(0)).mGameName);
        games.performItemClick(games.getChildAt(1), 1, 1);
        assertEquals("zzi://?game=2", shadowOf(activity).getNextStartedActivity().getDataString());
        // a game marked unrated, with no rating text, is drawn with its badge
        GameItemAdapter adapter = (GameItemAdapter) games.getAdapter();
        adapter.add(GameSummary.valueOf(new JSONObject().put("game_name", "평점 없음").put("no_rating", "1")));
        assertEquals(View.VISIBLE, adapter.getView(3, null, games).findViewById(R.id.good).getVisibility());

        // "more" opens the row's link, which the app routes back to itself as game_more
        row.findViewById(R.id.more).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals("N", more.getData().getQueryParameter("game_more"));
        main.newIntent(more);
        GameListFragment tab = (GameListFragment) activity.getFragment(0);
        waitFor(() -> tab.getCurrentFragment() instanceof GameMoreFragment && tab.getCurrentFragment().getView() != null
                && ((GridView) tab.getCurrentFragment().getView().findViewById(R.id.grid_view)).getAdapter() != null);
        View grid = tab.getCurrentFragment().getView();
        assertEquals("이번 주 신작", ((TextView) grid.findViewById(R.id.txv_more_title)).getText().toString());
        assertEquals(3, ((GridView) grid.findViewById(R.id.grid_view)).getAdapter().getCount());

        // re-tapping the current tab closes what was opened over the list
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
        tabs.getChildAt(0).performClick();
        waitFor(() -> tab.getCurrentFragment() == tab);
    }

    @Test
    public void deepLinksRouteToTheirScreens() throws Exception {
        login("main_links");
        ActivityController<MainActivity> main = open(null);
        MainActivity activity = main.get();
        FragmentManager fm = activity.getSupportFragmentManager();

        link(main, "zzi://?tab=2&url=http://web.stub.example/news.php?a=1$b=2");
        assertEquals(2, activity.getViewPager().getCurrentItem());
        WebView web = activity.getFragment(2).getView().findViewById(R.id.webView);
        waitFor(() -> "http://web.stub.example/news.php?a=1&b=2".equals(shadowOf(web).getLastLoadedUrl()));

        link(main, "zzi://?webview_fragment=http://web.stub.example/cover.php");
        assertTrue(fm.findFragmentByTag("webview").isVisible());
        link(main, "zzi://?mygame=1");
        assertTrue(fm.findFragmentByTag("mygame").isVisible());
        assertFalse(fm.findFragmentByTag("webview").isVisible());
        link(main, "zzi://?cashbook=1");
        assertTrue(fm.findFragmentByTag("cashbook").isVisible());
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        link(main, "zzi://?menu=1");
        waitFor(() -> { drawer.computeScroll(); return drawer.isDrawerOpen(Gravity.LEFT); });
        link(main, "zzi://?tab=4");
        assertEquals(4, activity.getViewPager().getCurrentItem());
        assertFalse(fm.findFragmentByTag("cashbook").isVisible());
        waitFor(() -> { drawer.computeScroll(); return !drawer.isDrawerVisible(Gravity.LEFT); });

        link(main, "zzi://?res=101");
        Intent coupon = shadowOf(activity).getNextStartedActivity();
        assertEquals(CouponDetailActivity.class.getName(), coupon.getComponent().getClassName());
        assertEquals("101", coupon.getStringExtra("idx"));
    }

    @Test
    public void linkAfterTheUserIsGoneGoesThroughSplash() {
        login("main_gone");
        ActivityController<MainActivity> main = open(null);
        ZziApplication.userData = null;
        // a new link reaches the running singleTask activity as the platform delivers it
        main.pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("zzi://?game=1"))).resume();
        assertTrue(main.get().isFinishing());
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("zzi://?game=1", next.getDataString());
    }

    private static void link(ActivityController<MainActivity> main, String link) throws Exception {
        main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
