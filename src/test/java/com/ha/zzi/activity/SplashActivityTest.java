package com.ha.zzi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.ha.app.data.AccountServer;
import com.ha.social.SocialLoginManager;
import com.ha.template.HaSplashActivity;
import com.ha.util.BundleUtils;
import com.ha.util.PermissionHelper;
import com.ha.util.PreferenceHelper;
import com.ha.zzi.R;
import com.ha.zzi.ZziApplication;
import com.ha.zzi.dialog.PermissionDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private static final String[] PERMISSIONS = {"android.permission.READ_PHONE_STATE",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void newProcess() {
        // statics that a new app process starts without
        HaSplashActivity.skipSplash = false;
        ZziApplication.userData = null;
        ZziApplication.versionData = null;
    }

    /** Runs the main looper (its clock too) while background work goes on, until done or ~10 s. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Lets ~3 s pass, as a user waiting would. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private Intent nextStarted() throws InterruptedException {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /** The user answers the system permission request the splash made. */
    private void answerPermissionRequest(Activity splash, String expected, int answer) throws InterruptedException {
        waitFor(() -> shadowOf(splash).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult request = shadowOf(splash).getNextStartedActivityForResult();
        shadowOf(app).getNextStartedActivity();
        String[] names = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertEquals(Arrays.asList(expected), Arrays.asList(names));
        if (answer == PackageManager.PERMISSION_GRANTED) shadowOf(app).grantPermissions(names);
        shadowOf(splash).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{answer}));
    }

    @Test
    public void returningUserGoesFromSplashThroughAutoLoginToMain() throws Exception {
        String id = "splash-returning-user";
        assertTrue(BundleUtils.getBoolean(new AccountServer(app).join(SocialLoginManager.LoginType.google, id,
                "돌아온유저", "01022223333", "", true, true, true, false), "result", false));
        PreferenceHelper.with(app).put("id", id);
        shadowOf(app).grantPermissions(PERMISSIONS);
        // on a device an exception escaping any thread ends the app
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            startSplashThroughLoginToMain();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertEquals("[]", crashes.toString());
    }

    private void startSplashThroughLoginToMain() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent login = nextStarted();

        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals("돌아온유저", ZziApplication.userData.nickname);
        assertNotNull(ZziApplication.versionData);
        Robolectric.buildActivity(LoginActivity.class, login).setup();
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        settle();
        assertFalse(mainActivity.isFinishing());
    }

    @Test
    public void firstRunExplainsThenAsksEachPermissionAndGoesToLogin() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog explanation = ShadowDialog.getLatestDialog();
        assertTrue(explanation instanceof PermissionDialog);
        assertNull(shadowOf(splash).peekNextStartedActivityForResult());

        explanation.findViewById(R.id.ok).performClick();
        for (String permission : PERMISSIONS) {
            answerPermissionRequest(splash, permission, PackageManager.PERMISSION_GRANTED);
        }

        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(PreferenceHelper.with(app).get(PreferenceHelper.PREF_FIRST, true));
    }

    @Test
    public void refusingARequiredPermissionEndsTheAppAfterSayingSo() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        answerPermissionRequest(splash, PERMISSIONS[0], PackageManager.PERMISSION_DENIED);

        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof PermissionDialog));
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertEquals("필수 권한 거부 시 앱을 이용하실 수 없습니다", ((TextView) refusal.findViewById(R.id.contents)).getText().toString());
        refusal.findViewById(R.id.yes).performClick();
        waitFor(splash::isFinishing);

        assertTrue(splash.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anInterruptedPermissionRequestCountsAsRefused() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        waitFor(() -> shadowOf(splash).peekNextStartedActivityForResult() != null);
        // the system cancels the request: empty names and results
        shadowOf(splash).receiveResult(shadowOf(splash).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[0])
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[0]));

        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof PermissionDialog));
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertEquals("필수 권한 거부 시 앱을 이용하실 수 없습니다", ((TextView) refusal.findViewById(R.id.contents)).getText().toString());
        refusal.findViewById(R.id.yes).performClick();
    }

    @Test
    public void resumingAPermissionCheckNotYetStartedAsksNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionHelper.with(activity).set(PERMISSIONS).resume();
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());
    }

    @Test
    public void forcedUpdateShowsItsConfirmAndOpensTheMarketInsteadOfGoingOn() throws Exception {
        shadowOf(app).grantPermissions(PERMISSIONS);
        // the stand-in's market has version 1 of the app; this install is older
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("새 버전이 나왔습니다.\n업데이트 후 이용해주세요.", ((TextView) confirm.findViewById(R.id.contents)).getText().toString());
        settle();
        assertNull(shadowOf(app).getNextStartedActivity());

        confirm.findViewById(R.id.no).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("market://details?id=com.ha.zzi", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(splash.isFinishing());
        settle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
