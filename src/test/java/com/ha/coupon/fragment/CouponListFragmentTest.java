package com.ha.coupon.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ha.app.data.AccountServer;
import com.ha.app.data.GameServer;
import com.ha.social.SocialLoginManager;
import com.ha.util.KeyedTask;
import com.ha.zzi.R;
import com.ha.zzi.TestServer;
import com.ha.zzi.activity.CouponDetailActivity;
import com.ha.zzi.activity.MainActivity;
import com.ha.zzi.model.CouponData;
import com.ha.zzi.model.UserData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

/** Tab 4: the pre-registration list and "my coupons", with the detail screen they open. */
@RunWith(RobolectricTestRunner.class)
public class CouponListFragmentTest {

    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.call());
    }

    /** Joins a user on the stand-in and sets what login sets. */
    static void login(String id) {
        Bundle reply = new AccountServer(RuntimeEnvironment.getApplication()).join(SocialLoginManager.LoginType.google,
                id, "nick-" + id, "01012345678", "token", true, true, true, false);
        UserData.storeUserData(RuntimeEnvironment.getApplication(), reply);
    }

    static JSONObject coupons(String user) throws Exception {
        return TestServer.state().getJSONObject("users").getJSONObject(user).getJSONObject("coupons");
    }

    /** MainActivity opened on tab 4 by its link; returns the shown list once it has rows. */
    static CouponListFragment openTab4(MainActivity[] holder) throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).setData(Uri.parse("zzi://?tab=4"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        holder[0] = main;
        waitFor(() -> main.getCurrentPagerFragment() instanceof ReservationTabFragment
                && !main.getCurrentPagerFragment().getChildFragmentManager().getFragments().isEmpty());
        CouponListFragment list = (CouponListFragment) main.getCurrentPagerFragment().getChildFragmentManager().getFragments().get(0);
        waitFor(() -> list.mAdapter != null && list.mAdapter.getCount() == 2);
        // the "my coupons" tab loads too; a load left running would hold its key for later tests
        waitFor(() -> !KeyedTask.isRunning("my_reservation"));
        return list;
    }

    static int position(CouponListFragment list, String idx) {
        for (int i = 0; i < list.mAdapter.getCount(); i++) {
            if (((CouponData) list.mAdapter.getItem(i)).idx.equals(idx)) return i;
        }
        throw new AssertionError("no row " + idx);
    }

    static View row(CouponListFragment list, int position) {
        ListView listView = (ListView) list.getView().findViewById(R.id.listView);
        return listView.getChildAt(listView.getHeaderViewsCount() + position - listView.getFirstVisiblePosition());
    }

    @Test
    public void reserveInDetailGivesCouponNumberThatListShows() throws Exception {
        login("coupon_reserve");
        MainActivity[] main = new MainActivity[1];
        CouponListFragment list = openTab4(main);
        int position = position(list, "101");
        // the row's one-benefit bar sits below its content, not over its benefit line
        View benefit = row(list, position).findViewById(R.id.gameBenefit);
        View bar = row(list, position).findViewById(R.id.one_benefit_background);
        int[] benefitAt = new int[2], barAt = new int[2];
        benefit.getLocationInWindow(benefitAt);
        bar.getLocationInWindow(barAt);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue(barAt[1] >= benefitAt[1] + benefit.getHeight());
        row(list, position).findViewById(R.id.gameName).performClick();

        Intent opened = shadowOf(main[0]).getNextStartedActivityForResult().intent;
        CouponDetailActivity detail = Robolectric.buildActivity(CouponDetailActivity.class, opened).setup().get();
        Button reserve = detail.findViewById(R.id.reserveButton);
        waitFor(() -> reserve.hasOnClickListeners());
        reserve.performClick();
        waitFor(() -> coupons("coupon_reserve").has("101"));
        String code = coupons("coupon_reserve").getJSONObject("101").getString("coup_no");
        waitFor(() -> reserve.getText().toString().equals(code));

        detail.finish();
        shadowOf(main[0]).receiveResult(opened, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        waitFor(() -> ((Button) row(list, position).findViewById(R.id.reserveButton)).getText().toString().equals(code));
    }

    @Test
    public void failedDetailLoadFromLinkKeepsList() throws Exception {
        login("coupon_offline");
        MainActivity[] main = new MainActivity[1];
        CouponListFragment list = openTab4(main);
        String before = ((Button) row(list, 0).findViewById(R.id.reserveButton)).getText().toString();

        main[0].onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("zzi://?res=102")));
        Intent opened = shadowOf(main[0]).getNextStartedActivityForResult().intent;
        assertEquals("102", opened.getStringExtra("idx"));

        String server = System.getProperty("zzi.server");
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("zzi.server", "http://127.0.0.1:" + closedPort);
        CouponDetailActivity detail;
        try {
            detail = Robolectric.buildActivity(CouponDetailActivity.class, opened).setup().get();
            String failed = detail.getString(R.string.connection_fail_msg);
            waitFor(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.contents) != null
                    && failed.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.contents)).getText().toString()));
        } finally {
            System.setProperty("zzi.server", server);
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(detail.isFinishing());

        shadowOf(main[0]).receiveResult(opened, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.mAdapter.getCount());
        assertEquals(before, ((Button) row(list, 0).findViewById(R.id.reserveButton)).getText().toString());
    }

    @Test
    public void markingUsedIsKeptOnServerAndInList() throws Exception {
        login("coupon_used");
        new GameServer(RuntimeEnvironment.getApplication()).reserveGame("101", false);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CouponListFragment list = new CouponListFragment(CouponListFragment.TYPE_MY_RESERVATION);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        waitFor(() -> list.mAdapter.getCount() == 1);

        CheckBox used = row(list, 0).findViewById(R.id.usedCheckbox);
        assertEquals(View.VISIBLE, used.getVisibility());
        assertFalse(used.isChecked());
        used.performClick();
        waitFor(() -> coupons("coupon_used").getJSONObject("101").getInt("is_used") == 1);
        waitFor(() -> ((CouponData) list.mAdapter.getItem(0)).isUsed == 1);

        list.onActivityResult(CouponListFragment.REQUEST_RELOAD, 0, null);
        waitFor(() -> list.mAdapter.getCount() == 1 && ((CheckBox) row(list, 0).findViewById(R.id.usedCheckbox)).isChecked());
    }

    static CouponListFragment myReservations() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CouponListFragment list = new CouponListFragment(CouponListFragment.TYPE_MY_RESERVATION);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        return list;
    }

    @Test
    public void failedLoadLetsGoOfTheListAndReloads() throws Exception {
        login("coupon_failed_load");
        new GameServer(RuntimeEnvironment.getApplication()).reserveGame("101", false);
        String server = System.getProperty("zzi.server");
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("zzi.server", "http://127.0.0.1:" + socket.getLocalPort());
        }
        CouponListFragment list;
        try {
            list = myReservations();
            waitFor(() -> !KeyedTask.isRunning("my_reservation"));
        } finally {
            System.setProperty("zzi.server", server);
        }
        assertEquals(View.GONE, list.getView().findViewById(R.id.listProgress).getVisibility());
        list.mListLoadManager.reload();
        waitFor(() -> list.mAdapter.getCount() == 1);
    }

    @Test
    public void reloadDuringALoadShowsTheNewList() throws Exception {
        login("coupon_reload");
        GameServer games = new GameServer(RuntimeEnvironment.getApplication());
        games.reserveGame("101", false);
        CouponListFragment list = myReservations();
        // the first page is fetched, not yet shown, when a reservation is added and the list reloads
        for (int i = 0; i < 500 && list.mListLoadManager.getFullList().isEmpty(); i++) Thread.sleep(20);
        games.reserveGame("102", false);
        list.mListLoadManager.reload();
        waitFor(() -> list.mAdapter.getCount() == 2);
    }
}
