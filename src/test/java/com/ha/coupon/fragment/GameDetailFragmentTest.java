package com.ha.coupon.fragment;

import static com.ha.zzi.activity.MainActivityTest.login;
import static com.ha.zzi.activity.MainActivityTest.open;
import static com.ha.zzi.activity.MainActivityTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.ContentProvider;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginResult;
import com.ha.activity.HaWebViewActivity;
import com.ha.activity.ImageActivity;
import com.ha.social.FacebookLikeLauncher;
import com.ha.zzi.R;
import com.ha.zzi.TestServer;
import com.ha.zzi.activity.MainActivity;
import com.ha.zzi.adapter.TabFragmentAdapter;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameDetailFragmentTest {

    /** Waits until the game link opened the detail over tab 0 and its four sub-tabs are filled. */
    static GameDetailFragment openGame(MainActivity activity) throws Exception {
        GameListFragment tab = (GameListFragment) activity.getFragment(0);
        waitFor(() -> tab.getCurrentFragment() instanceof GameDetailFragment
                && ((GameDetailFragment) tab.getCurrentFragment()).tabAdapter != null);
        GameDetailFragment detail = (GameDetailFragment) tab.getCurrentFragment();
        GameDetailReviewFragment reviews = (GameDetailReviewFragment) detail.tabAdapter.getItem(1);
        waitFor(() -> reviews.getView() != null && list(reviews).getAdapter() != null
                && !reviews.btnRegister.getText().toString().isEmpty()
                && list(detail.tabAdapter.getItem(2)).getAdapter() != null
                && list(detail.tabAdapter.getItem(3)).getAdapter() != null);
        return detail;
    }

    private static ListView list(android.support.v4.app.Fragment fragment) {
        return fragment.getView().findViewById(R.id.listView01);
    }

    @Test
    public void gameLinkOpensDetailWithServerData() throws Exception {
        login("detail_view");
        MainActivity activity = open("zzi://?game=1").get();
        GameDetailFragment detail = openGame(activity);
        View view = detail.getView();
        assertEquals("드래곤 원정대", ((TextView) view.findViewById(R.id.txv01)).getText().toString().trim());
        assertEquals("스텁 게임즈 | RPG", ((TextView) view.findViewById(R.id.txv02)).getText().toString().replaceAll("\\s+", " ").trim());
        assertEquals(3, ((GridView) view.findViewById(R.id.grid_view)).getAdapter().getCount());
        assertEquals("수집형 판타지 RPG입니다.", ((TextView) detail.tabAdapter.getItem(0).getView()
                .findViewById(R.id.txv_detail_view_game_info)).getText().toString());
        for (int tab = 1; tab < 4; tab++) assertEquals(1, list(detail.tabAdapter.getItem(tab)).getAdapter().getCount());

        view.findViewById(R.id.review_arrow).performClick();
        Intent review = shadowOf(activity).getNextStartedActivity();
        assertEquals(HaWebViewActivity.class.getName(), review.getComponent().getClassName());
        assertTrue(review.getStringExtra(HaWebViewActivity.EXTRA_URL).startsWith("http://web.stub.example/zzi/review.php?idx=1&game_name="));

        view.findViewById(R.id.button_download).performClick();
        assertEquals("market://details?id=com.stub.dragon", shadowOf(activity).getNextStartedActivity().getDataString());
        waitFor(() -> downloads(TestServer.state().getJSONArray("games"), "1") == 1);

        // a screenshot opens the viewer; the page it closes on comes back to the info tab's pager
        ViewPager shots = detail.tabAdapter.getItem(0).getView().findViewById(R.id.vp_detail_view_01);
        shots.getChildAt(1).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("position", -1));
        shadowOf(activity).receiveResult(viewer, Activity.RESULT_OK, new Intent().putExtra("position", 1));
        assertEquals(1, shots.getCurrentItem());

        // a drag on the tab strip shows nothing; a pull to refresh loads the same three grades again
        int toasts = ShadowToast.shownToastCount();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
            view.findViewById(R.id.tabs).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, action == MotionEvent.ACTION_DOWN ? 10 : 300, 10, 0));
        assertEquals(toasts, ShadowToast.shownToastCount());
        TabFragmentAdapter tabs = detail.tabAdapter;
        detail.loadGameDetailView();
        waitFor(() -> detail.tabAdapter != tabs);
        assertEquals(3, ((GridView) view.findViewById(R.id.grid_view)).getAdapter().getCount());

        // share: start the manifest's providers and grant its normal permission as an install would
        Application app = activity.getApplication();
        for (ProviderInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
        }
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        view.findViewById(R.id.button_share).performClick();
        assertEquals(FacebookActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareKeepsTheLoginCallbackSetBeforeIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        FacebookLikeLauncher launcher = new FacebookLikeLauncher(activity);
        boolean[] canceled = {false};
        launcher.setLoginCallback(new FacebookCallback<LoginResult>() {
            @Override public void onSuccess(LoginResult result) { }
            @Override public void onCancel() { canceled[0] = true; }
            @Override public void onError(FacebookException error) { }
        });
        launcher.showFacebookShareDialog("Dragon", "http://web.stub.example/zzi/game.php?idx=1", null);
        // the login screen comes back canceled
        assertTrue(FacebookLikeLauncher.onActivityResult(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(), Activity.RESULT_CANCELED, null));
        assertTrue(canceled[0]);
    }

    @Test
    public void openedScreensComeBackWhenTheActivityIsRecreated() throws Exception {
        login("detail_recreate");
        ActivityController<MainActivity> main = open("zzi://?game=1");
        openGame(main.get());
        main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("zzi://?game_more=N")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.get().getViewPager().setCurrentItem(4);
        waitFor(() -> main.get().getCurrentPagerFragment().getChildFragmentManager().getFragments().size() == 2);
        main.recreate();
        FragmentManager fm = main.get().getSupportFragmentManager();
        GameDetailFragment detail = find(fm.getFragments(), GameDetailFragment.class);
        GameMoreFragment more = find(fm.getFragments(), GameMoreFragment.class);
        waitFor(() -> more.adapter != null && more.adapter.getCount() == 3 && detail.tabAdapter != null);
        // the pagers take back the fragments the framework restored
        TextView info = find(detail.getChildFragmentManager().getFragments(), GameInfoFragment.class).getView().findViewById(R.id.txv_detail_view_game_info);
        waitFor(() -> "수집형 판타지 RPG입니다.".equals(info.getText().toString())
                && list(find(detail.getChildFragmentManager().getFragments(), GameVideoListFragment.class)).getCount() == 1
                && list(find(detail.getChildFragmentManager().getFragments(), NewsFragment.class)).getCount() == 1);
        assertEquals(CouponListFragment.TYPE_MY_RESERVATION, ((CouponListFragment) find(fm.getFragments(),
                ReservationTabFragment.class).getChildFragmentManager().getFragments().get(1)).type);
        main.get().getViewPager().setCurrentItem(1);
        WebView web = find(fm.getFragments(), WebViewFragment.class).getView().findViewById(R.id.webView);
        waitFor(() -> "http://m.portal.example/zzi/zzi_ranking.php".equals(shadowOf(web).getLastLoadedUrl()));
    }

    private static <T> T find(List<android.support.v4.app.Fragment> fragments, Class<T> type) {
        for (android.support.v4.app.Fragment f : fragments) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    private static int downloads(JSONArray games, String idx) throws Exception {
        for (int i = 0; i < games.length(); i++) {
            if (games.getJSONObject(i).getString("idx").equals(idx)) return games.getJSONObject(i).optInt("downloads");
        }
        return -1;
    }
}
