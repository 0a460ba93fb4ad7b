package com.ha.app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ha.social.SocialLoginManager;
import com.ha.util.BundleUtils;
import com.ha.zzi.model.CouponData;
import com.ha.zzi.model.UserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameServerTest {

    @Test
    public void reservationHandsOutCouponThatMyReservationsShow() {
        Context app = RuntimeEnvironment.getApplication();
        UserData.storeUserData(app, new AccountServer(app).join(SocialLoginManager.LoginType.google, "game_1",
                "game_nick_1", "01055550003", "tok", true, true, true, false));
        GameServer server = new GameServer(app);

        Bundle reply = server.reserveGame("102", false);
        assertTrue(BundleUtils.getBoolean(reply, "result", false));
        String couponNo = reply.getString("coup_no");
        assertFalse(TextUtils.isEmpty(couponNo));

        CouponData mine = null;
        for (CouponData data : server.loadGameList(CouponData.EVENT_TYPE_MY_RESERVATION)) {
            if (data.idx.equals("102")) mine = data;
        }
        assertEquals(couponNo, mine.coupon);
        assertEquals(CouponData.COUP_STATE_RESERVATION_COMPLETE, mine.coupState);
    }
}
