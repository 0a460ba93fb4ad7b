package com.ha.zzi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ha.activity.HaWebViewActivity;
import com.ha.app.data.AccountServer;
import com.ha.receiver.GcmBroadcastReceiver;
import com.ha.social.SocialLoginManager;
import com.ha.util.PreferenceHelper;
import com.ha.view.SwitchButton;
import com.ha.zzi.R;
import com.ha.zzi.TestServer;
import com.ha.zzi.ZziApplication;
import com.ha.zzi.dialog.AutoReserveDialog;
import com.ha.zzi.dialog.SignOutDialog;
import com.ha.zzi.model.UserData;
import com.ha.zzi.model.VersionData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The main screen's left drawer against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LeftDrawerTest {

    /** Joins a user on the stand-in, stores it and the version as splash and login do, and starts the main screen. */
    private static MainActivity startMain(String id, String nickname) {
        Context app = RuntimeEnvironment.getApplication();
        UserData.storeUserData(app, new AccountServer(app).join(SocialLoginManager.LoginType.kakao, id, nickname,
                "01012345678", "token", true, true, true, false));
        VersionData.storeVersionData(app, VersionData.loadVersion(app));
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
        }
        throw new AssertionError("timed out");
    }

    private static JSONObject user(String id) throws Exception {
        return TestServer.state().getJSONObject("users").optJSONObject(id);
    }

    private static <T extends Dialog> T waitForDialog(Class<T> type) throws Exception {
        waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    @Test
    public void drawerShowsProfileAndBannersFromServer() throws Exception {
        MainActivity main = startMain("drawer_profile", "서랍사용자");
        main.findViewById(R.id.menuButton).performClick();
        TextView nickname = main.findViewById(R.id.nickname);
        TextView point = main.findViewById(R.id.point);
        waitFor(() -> nickname.getText().toString().equals("서랍사용자") && point.getText().toString().equals("100"));
        assertEquals("01012345678", ((TextView) main.findViewById(R.id.phone)).getText().toString());

        main.findViewById(R.id.pointContainer).performClick();
        Intent log = shadowOf(main).getNextStartedActivity();
        assertEquals(HaWebViewActivity.class.getName(), log.getComponent().getClassName());
        assertEquals(TestServer.state().getString("point_log_url"), log.getStringExtra(HaWebViewActivity.EXTRA_URL));

        ListView banners = main.findViewById(R.id.listView);
        waitFor(() -> banners != null && banners.getAdapter() != null && banners.getAdapter().getCount() == 3);
        assertEquals("이벤트", ((TextView) banners.getAdapter().getView(0, null, banners).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void autoReserveWithTwoGenresIsStoredAndOffClearsIt() throws Exception {
        MainActivity main = startMain("drawer_reserve", "예약사용자");
        SwitchButton autoReserve = main.findViewById(R.id.auto_reserve);
        autoReserve.performClick();
        AutoReserveDialog dialog = waitForDialog(AutoReserveDialog.class);
        GridView grid = dialog.findViewById(R.id.genre_grid);
        waitFor(() -> grid.getChildCount() == 6);
        grid.getChildAt(0).findViewById(R.id.textView).performClick();
        grid.getChildAt(1).findViewById(R.id.textView).performClick();
        dialog.findViewById(R.id.yes).performClick();
        waitFor(() -> user("drawer_reserve").getString("auto_reserve").equals("1"));
        assertEquals("[\"2\",\"128\"]", user("drawer_reserve").getJSONArray("genres").toString());
        assertTrue(autoReserve.isChecked());

        autoReserve.performClick();
        waitFor(() -> user("drawer_reserve").getString("auto_reserve").equals("0"));
        assertEquals(0, user("drawer_reserve").getJSONArray("genres").length());
        assertFalse(autoReserve.isChecked());
    }

    @Test
    public void autoReserveCancelledOrRefusedTurnsTheSwitchBack() throws Exception {
        MainActivity main = startMain("drawer_refused", "거절사용자");
        SwitchButton autoReserve = main.findViewById(R.id.auto_reserve);
        autoReserve.performClick();
        waitForDialog(AutoReserveDialog.class).cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(autoReserve.isChecked());

        // A session the server no longer knows: the change is refused.
        PreferenceHelper.with(main).put("id", "drawer_nobody");
        autoReserve.performClick();
        AutoReserveDialog dialog = waitForDialog(AutoReserveDialog.class);
        dialog.findViewById(R.id.yes).performClick();
        assertTrue(autoReserve.isChecked());
        waitFor(() -> !autoReserve.isChecked());
        assertEquals("0", user("drawer_refused").getString("auto_reserve"));

        // The screen is left while the genres load: no dialog on it, and the switch goes back.
        autoReserve.performClick();
        main.finish();
        waitFor(() -> !autoReserve.isChecked());
    }

    @Test
    public void signOutNeedsTheConfirmText() throws Exception {
        assertNull(SignOutDialog.show(null, "내용", "탈퇴합니다", "탈퇴"));
        MainActivity main = startMain("drawer_signout", "탈퇴사용자");
        main.findViewById(R.id.sc_withdrawal).performClick();
        SignOutDialog dialog = waitForDialog(SignOutDialog.class);
        EditText input = dialog.findViewById(R.id.confirm);
        assertEquals("탈퇴합니다", input.getHint().toString());

        input.setText("탈퇴");
        dialog.findViewById(R.id.button).performClick();
        waitFor(() -> "확인 문구를 정확히 입력해주세요.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(user("drawer_signout") != null && dialog.isShowing() && !main.isFinishing());

        input.setText("탈퇴합니다");
        dialog.findViewById(R.id.button).performClick();
        waitFor(main::isFinishing);
        assertNull(user("drawer_signout"));
        assertNull(ZziApplication.userData);
        assertEquals("", PreferenceHelper.with(main).get("id"));
    }

    @Test
    public void pushSwitchesSilenceTheirPushes() throws Exception {
        MainActivity main = startMain("drawer_push", "알림사용자");
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        SwitchButton community = main.findViewById(R.id.push_community);
        assertTrue(community.isChecked());
        community.performClick();

        push(main, 1, "community");
        push(main, 2, null);
        assertNull(shadowOf(notifications).getNotification(1));
        assertTrue(shadowOf(notifications).getNotification(2) != null);

        ((View) main.findViewById(R.id.push)).performClick();
        push(main, 3, null);
        assertNull(shadowOf(notifications).getNotification(3));
    }

    private static void push(Context context, int id, String type) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("notification_title", "ZZI").putExtra("notification_msg", "새 소식 " + id)
                .putExtra("notification_id", String.valueOf(id));
        if (type != null) intent.putExtra("type", type);
        new GcmBroadcastReceiver().onReceive(context, intent);
    }
}
