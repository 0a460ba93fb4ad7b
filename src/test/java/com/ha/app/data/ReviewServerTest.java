package com.ha.app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ha.social.SocialLoginManager;
import com.ha.util.BundleUtils;
import com.ha.zzi.model.Comment;
import com.ha.zzi.model.UserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ReviewServerTest {

    @Test
    public void registeredReviewComesBackAndModifiedOneShowsNewText() {
        Context app = RuntimeEnvironment.getApplication();
        UserData.storeUserData(app, new AccountServer(app).join(SocialLoginManager.LoginType.google, "review_1",
                "review_nick_1", "01055550002", "tok", true, true, true, false));
        ReviewServer server = new ReviewServer(app);

        assertTrue(BundleUtils.getBoolean(server.regAppraisal("2", "꽃을 맞추는 재미가 있어요", "4", "1"), "result", false));
        ArrayList<Comment> mine = server.loadMyReviewList("2");
        assertEquals(1, mine.size());
        assertEquals("꽃을 맞추는 재미가 있어요", mine.get(0).contents);
        assertEquals("4", mine.get(0).user_jisu);
        assertEquals("review_nick_1", mine.get(0).usernick);

        assertTrue(BundleUtils.getBoolean(server.modifyMyReview(mine.get(0).mIdx, "다시 해보니 더 좋아요", "5"), "result", false));
        mine = server.loadMyReviewList("2");
        assertEquals(1, mine.size());
        assertEquals("다시 해보니 더 좋아요", mine.get(0).contents);
        assertEquals("5", mine.get(0).user_jisu);
    }
}
