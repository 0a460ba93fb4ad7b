package com.ha.app.data;

import android.content.Context;
import android.os.Bundle;

import com.ha.zzi.model.Comment;
import com.ha.zzi.model.ContentData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 게임 소개 목록과 상세, 한줄 평가, 웹 리뷰/동영상/뉴스 목록.
 */
public final class ReviewServer extends BaseServer {

    public ReviewServer(Context context) {
        super(context);
    }

    /**
     * JSON array of rows {title, more_text, more_link, background, list}
     */
    public String loadGameList() {
        return request(params("review_main"), false);
    }

    /**
     * JSON object {title, list}
     */
    public String loadMoreGameList(String id) {
        HashMap<String, Object> data = params("review_more");
        data.put("id", id);
        return request(data, false);
    }

    public Bundle loadGameDetail(String idx) {
        HashMap<String, Object> data = params("review_detail");
        data.put("idx", idx);
        return requestBundle(data, false);
    }

    public void downloadGame(String idx) {
        HashMap<String, Object> data = params("review_download");
        data.put("idx", idx);
        request(data, true);
    }

    public ArrayList<Comment> loadMyReviewList(String idx) {
        HashMap<String, Object> data = params("my_review");
        data.put("idx", idx);
        return comments(data);
    }

    public ArrayList<Comment> loadUserReviewsList(String idx) {
        HashMap<String, Object> data = params("user_reviews");
        data.put("idx", idx);
        return comments(data);
    }

    public ArrayList<Comment> loadUserMoreList(String idx, String page) {
        HashMap<String, Object> data = params("user_reviews_more");
        data.put("idx", idx);
        data.put("page", page);
        return comments(data);
    }

    public Bundle regAppraisal(String idx, String text, String stars, String installed) {
        HashMap<String, Object> data = params("reg_review");
        data.put("idx", idx);
        data.put("contents", text);
        data.put("user_jisu", stars);
        data.put("installed", installed);
        return requestBundle(data, true);
    }

    /**
     * @param values 0: review idx, 1: text, 2: stars
     */
    public Bundle modifyMyReview(String... values) {
        HashMap<String, Object> data = params("modify_review");
        data.put("review_idx", values[0]);
        data.put("contents", values[1]);
        data.put("user_jisu", values[2]);
        return requestBundle(data, true);
    }

    public ArrayList<ContentData> loadWebReviewList(String idx) {
        return contents("web_reviews", idx);
    }

    public ArrayList<ContentData> loadVodList(String idx) {
        return contents("vods", idx);
    }

    public ArrayList<ContentData> loadNewsList(String idx) {
        return contents("news", idx);
    }

    private ArrayList<Comment> comments(HashMap<String, Object> data) {
        JSONArray array = arrayOf(request(data, false));
        if (array == null) return null;

        ArrayList<Comment> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            Comment comment = Comment.valueOf(array.optString(i));
            if (comment != null) list.add(comment);
        }
        return list;
    }

    private ArrayList<ContentData> contents(String mode, String idx) {
        HashMap<String, Object> data = params(mode);
        data.put("idx", idx);
        JSONArray array = arrayOf(request(data, false));
        if (array == null) return null;

        ArrayList<ContentData> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json == null) continue;
            if (mode.equals("vods")) list.add(ContentData.vodDataByJson(json));
            else if (mode.equals("news")) list.add(ContentData.newsDataByJson(json));
            else list.add(ContentData.webReviewDataByJson(json));
        }
        return list;
    }
}
