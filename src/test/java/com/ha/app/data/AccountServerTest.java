package com.ha.app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.ha.social.SocialLoginManager;
import com.ha.util.BundleUtils;
import com.ha.zzi.model.UserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountServerTest {

    @Test
    public void joinThenLoginReturnsTheJoinedUserAndLaterCallsCarryIt() {
        Context app = RuntimeEnvironment.getApplication();
        AccountServer server = new AccountServer(app);

        Bundle joined = server.join(SocialLoginManager.LoginType.kakao, "acct_1", "acct_nick_1", "01055550001", "tok",
                true, true, true, false);
        assertTrue(UserData.getUserDataByBundle(joined).newJoin);

        UserData user = UserData.getUserDataByBundle(server.login("acct_1"));
        assertEquals("acct_1", user.userid);
        assertEquals("acct_nick_1", user.nickname);
        assertEquals("01055550001", user.phone);
        assertEquals(SocialLoginManager.LoginType.kakao, user.snsType);
        assertFalse(user.newJoin);

        // the stored id goes out with every later request
        UserData.storeUserData(app, joined);
        assertEquals("acct_nick_1", new BaseServer(app).getNickname().getString("nickname"));
    }

    @Test
    public void unknownIdFailsLogin() {
        Bundle reply = new AccountServer(RuntimeEnvironment.getApplication()).login("acct_nobody");
        assertFalse(BundleUtils.getBoolean(reply, "result", true));
    }
}
