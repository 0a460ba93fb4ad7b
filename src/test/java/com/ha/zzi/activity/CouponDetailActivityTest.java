package com.ha.zzi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Button;

import com.ha.app.data.AccountServer;
import com.ha.social.SocialLoginManager;
import com.ha.zzi.R;
import com.ha.zzi.TestServer;
import com.ha.zzi.model.CouponData;
import com.ha.zzi.model.UserData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The coupon detail screen: getting a coupon and the one-benefit coupon, copying the number. */
@RunWith(RobolectricTestRunner.class)
public class CouponDetailActivityTest {

    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.call());
    }

    static JSONObject user(String id) throws Exception {
        return TestServer.state().getJSONObject("users").getJSONObject(id);
    }

    static void login(String id) {
        Bundle reply = new AccountServer(RuntimeEnvironment.getApplication()).join(SocialLoginManager.LoginType.kakao,
                id, "nick-" + id, "01012345678", "token", true, true, true, false);
        UserData.storeUserData(RuntimeEnvironment.getApplication(), reply);
    }

    static CouponDetailActivity open(String idx) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponDetailActivity.class).putExtra("idx", idx);
        CouponDetailActivity detail = Robolectric.buildActivity(CouponDetailActivity.class, intent).setup().get();
        waitFor(() -> detail.detail != null && ((Button) detail.findViewById(R.id.reserveButton)).hasOnClickListeners());
        return detail;
    }

    static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void couponIsGivenOnceThenCopiedAndASecondGetIsRefused() throws Exception {
        login("coupon_twice");
        CouponDetailActivity first = open("202");
        CouponDetailActivity second = open("202");

        Button button = first.findViewById(R.id.reserveButton);
        button.performClick();
        waitFor(() -> user("coupon_twice").getJSONObject("coupons").has("202"));
        String code = user("coupon_twice").getJSONObject("coupons").getJSONObject("202").getString("coup_no");
        waitFor(() -> button.getText().toString().equals(code));
        button.performClick();
        assertEquals(code, clipboard());
        // the same coupon in its state without the sub button is still copied, and the sub button is off
        first.detail.coupState = CouponData.COUP_STATE_COUPON_GOT_WITHOUT_SUB_BUTTON;
        Button sub = first.findViewById(R.id.subButton);
        CouponData.setCouponView(first, first.detail, button, first.findViewById(R.id.progress), sub);
        assertTrue(button.hasOnClickListeners() && !sub.isEnabled());

        Button stale = second.findViewById(R.id.reserveButton);
        String label = stale.getText().toString();
        stale.performClick();
        waitFor(() -> "이미 발급받은 쿠폰입니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(label, stale.getText().toString());
        assertEquals(code, user("coupon_twice").getJSONObject("coupons").getJSONObject("202").getString("coup_no"));
    }

    @Test
    public void thumbnailTappedBeforeTheDetailLoadsDoesNothing() throws Exception {
        login("coupon_video");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponDetailActivity.class).putExtra("idx", "101");
        CouponDetailActivity detail = Robolectric.buildActivity(CouponDetailActivity.class, intent).create().get();
        detail.findViewById(R.id.youtube).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
        waitFor(() -> detail.detail != null);
    }

    @Test
    public void oneBenefitCouponIsGivenAndCopied() throws Exception {
        login("coupon_one");
        CouponDetailActivity detail = open("101");
        Button one = detail.findViewById(R.id.one_coupon);
        assertTrue(one.isShown());
        one.performClick();
        waitFor(() -> user("coupon_one").getJSONObject("one_coupons").has("101"));
        String code = user("coupon_one").getJSONObject("one_coupons").getString("101");
        waitFor(() -> one.getText().toString().equals(code));
        one.performClick();
        assertEquals(code, clipboard());
    }
}
