package com.ha.zzi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.ha.zzi.TestServer;
import com.ha.activity.HaWebViewActivity;
import com.ha.app.data.AccountServer;
import com.ha.social.SocialLoginManager;
import com.ha.util.BundleUtils;
import com.ha.zzi.R;
import com.ha.zzi.ZziApplication;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private static final String NOT_JOINED = "가입되지 않은 계정입니다.\n회원가입을 진행해주세요.";

    private final Application app = RuntimeEnvironment.getApplication();
    private LoginActivity login;

    /** Runs the main looper while background work goes on, until done or ~10 s. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private Intent waitForStarted() throws InterruptedException {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    @Before
    public void openLoginScreen() throws Exception {
        ZziApplication.userData = null;
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // the server's words replace the layout's
        TextView message = login.findViewById(R.id.loginMsg);
        waitFor(() -> "SNS 계정으로 로그인해주세요.".equals(message.getText().toString()));
    }

    private void fillForm(String nickname, String code, boolean policies) {
        ((EditText) login.findViewById(R.id.nickname)).setText(nickname);
        ((EditText) login.findViewById(R.id.phone)).setText("01055556666");
        ((EditText) login.findViewById(R.id.secureInput)).setText(code);
        ((CheckBox) login.findViewById(R.id.policy1CheckBox)).setChecked(policies);
        ((CheckBox) login.findViewById(R.id.policy2CheckBox)).setChecked(policies);
        ((CheckBox) login.findViewById(R.id.policy3CheckBox)).setChecked(true);
    }

    private String secureCode() {
        return ((TextView) login.findViewById(R.id.secureText)).getText().toString();
    }

    @Test
    public void newUserSignsInWithNaverJoinsThroughTheFormAndReachesMain() throws Exception {
        assertEquals("SNS 계정으로 로그인해주세요.", ((TextView) login.findViewById(R.id.loginMsg)).getText().toString());
        login.findViewById(R.id.naverButton).performClick();
        waitForToast(NOT_JOINED);
        String naverId = login.loginId;

        login.findViewById(R.id.policy1Detail).performClick();
        Intent policy = shadowOf(app).getNextStartedActivity();
        assertEquals(HaWebViewActivity.class.getName(), policy.getComponent().getClassName());
        assertTrue(policy.getStringExtra(HaWebViewActivity.EXTRA_URL).endsWith("zzi_policy1.php"));

        fillForm("네이버새친구", secureCode(), true);
        login.findViewById(R.id.startButton).performClick();
        Intent main = waitForStarted();

        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        JSONObject user = TestServer.state().getJSONObject("users").getJSONObject(naverId);
        assertEquals("네이버새친구", user.getString("nickname"));
        assertEquals("naver", user.getString("sns_type"));
        assertEquals("1", user.getString("policy3"));
        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(mainActivity.isFinishing());
    }

    @Test
    public void joinedUserSignsInWithGoogleAndGoesToMain() throws Exception {
        String id = "login-google-joined";
        assertTrue(BundleUtils.getBoolean(new AccountServer(app).join(SocialLoginManager.LoginType.google, id,
                "구글회원", "01077778888", "", true, true, true, false), "result", false));

        login.findViewById(R.id.googleButton).performClick();
        // Google Sign-In hands its account back to the activity that asked for it
        Intent signIn = shadowOf(app).getNextStartedActivity();
        GoogleSignInAccount account = GoogleSignInAccount.zaa(new JSONObject().put("id", id).put("email", id + "@gmail.test")
                .put("displayName", "구글회원").put("expirationTime", "4102444800").put("obfuscatedIdentifier", id)
                .put("grantedScopes", new org.json.JSONArray()).toString());
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));

        assertEquals(MainActivity.class.getName(), waitForStarted().getComponent().getClassName());
        assertEquals(id, ZziApplication.userData.userid);
        assertEquals(SocialLoginManager.LoginType.google, ZziApplication.userData.snsType);
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongSecureCodeOrUncheckedPolicyKeepsTheUserOnTheForm() throws Exception {
        login.findViewById(R.id.kakaoButton).performClick();
        waitForToast(NOT_JOINED);
        String kakaoId = login.loginId;

        fillForm("카카오친구", secureCode() + "0", true);
        login.findViewById(R.id.startButton).performClick();
        waitForToast("보안 문자를 정확히 입력해주세요.");

        fillForm("카카오친구", secureCode(), false);
        login.findViewById(R.id.startButton).performClick();
        waitForToast("필수 약관에 동의해주세요.");

        assertFalse(login.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(TestServer.state().getJSONObject("users").has(kakaoId));
    }
}
