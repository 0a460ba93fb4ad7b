package com.ha.coupon.fragment;

import static com.ha.zzi.activity.MainActivityTest.login;
import static com.ha.zzi.activity.MainActivityTest.open;
import static com.ha.zzi.activity.MainActivityTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.ha.zzi.R;
import com.ha.zzi.TestServer;
import com.ha.zzi.model.Comment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GameDetailReviewFragmentTest {

    private static GameDetailReviewFragment reviews(String user) throws Exception {
        login(user);
        GameDetailFragment detail = GameDetailFragmentTest.openGame(open("zzi://?game=2").get());
        return (GameDetailReviewFragment) detail.tabAdapter.getItem(1);
    }

    private static JSONObject myReview(String user) throws Exception {
        JSONArray all = TestServer.state().getJSONArray("reviews");
        for (int i = 0; i < all.length(); i++) {
            JSONObject review = all.getJSONObject(i);
            if (review.getString("userid").equals(user) && review.getString("zzi_game_idx").equals("2")) return review;
        }
        return null;
    }

    @Test
    public void registeredReviewShowsAsOwnAndCanBeModified() throws Exception {
        GameDetailReviewFragment reviews = reviews("review_owner");
        EditText text = reviews.getView().findViewById(R.id.edt01);
        Button register = reviews.getView().findViewById(R.id.btn_reg);
        assertEquals("평점등록", register.getText().toString());

        text.setText("꽃이 예쁜 퍼즐");
        reviews.ratingBar.setRating(4);
        register.performClick();
        waitFor(() -> register.getText().toString().equals("수정하기") && reviews.userReviewAdapter.getCount() > 0
                && "꽃이 예쁜 퍼즐".equals(((Comment) reviews.userReviewAdapter.getItem(0)).contents));
        assertEquals("4", myReview("review_owner").getString("user_jisu"));
        assertEquals("꽃이 예쁜 퍼즐", text.getText().toString());

        text.setText("조금 어려운 퍼즐");
        reviews.ratingBar.setRating(2);
        register.performClick();
        waitFor(() -> "조금 어려운 퍼즐".equals(((Comment) reviews.userReviewAdapter.getItem(0)).contents));
        assertEquals("2", myReview("review_owner").getString("user_jisu"));
        assertEquals("수정하기", register.getText().toString());
    }

    @Test
    public void reviewUnderFiveCharactersIsRefused() throws Exception {
        GameDetailReviewFragment reviews = reviews("review_short");
        EditText text = reviews.getView().findViewById(R.id.edt01);
        Button register = reviews.getView().findViewById(R.id.btn_reg);

        text.setText("abcd");
        register.performClick();
        assertEquals("평가글은 최소 5자 이상 입력해 주시기 바랍니다.", ShadowToast.getTextOfLatestToast());

        // five characters with the spaces, under five without: the server refuses and its message shows
        ShadowToast.reset();
        text.setText("  abc ");
        register.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && register.getText().length() > 0);
        assertEquals("평가글은 최소 5자 이상 입력해 주시기 바랍니다.", ShadowToast.getTextOfLatestToast());
        assertEquals("평점등록", register.getText().toString());
        assertNull(myReview("review_short"));
    }

    @Test
    public void emptyVideoListTakesNoHeight() throws Exception {
        login("detail_no_video");
        GameDetailFragment detail = GameDetailFragmentTest.openGame(open("zzi://?game=2").get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, detail.tabAdapter.getItem(2).getView().findViewById(R.id.listView01).getLayoutParams().height);
    }
}
