/*
 * Serializable value holder filled by one of four static factories, each using its own subset of
 * fields. setData reads a game detail Bundle, while newsDataByJson, webReviewDataByJson and
 * vodDataByJson each read one JSON item. Fields a factory does not touch keep their defaults. Each
 * factory catches its own parse exceptions and still returns the object, so a failure partway
 * through leaves the later fields at their defaults.
 */
package com.ha.zzi.model;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class ContentData implements java.io.Serializable {

    /**
     * One named score pair for the grades list; it is Serializable so that a ContentData holding a
     * list of them can be serialized.
     */
    public static final class GradeItem implements java.io.Serializable {
        public String gradeName;
        public String grade;

        public GradeItem() {
        }

        public GradeItem(String gradeName, String grade) {
            this.gradeName = gradeName;
            this.grade = grade;
        }
    }

    // game header
    public String gameidx;
    public String gameImg;
    public String gameName;
    public String gameCompany;
    public String gameType;
    public String gameReview;

    public String gameReviewLink;
    public String gameInfo;

    // grade
    public ArrayList<GradeItem> grades;
    /**
     * Filled from "game_val_avg"; the user rating below comes from "game_jisu".
     */
    public String gameProRating;
    public String gameUserRating;

    // share
    public String gameShareUrl;

    // go page
    public String gameDownloadUrl;
    public String gameVodUrl;

    // user count
    public String gameUserCnt;

    // img
    public String img[] = new String[8];

    // user data
    public String idx = null; // 데이터 인덱스
    public String content;
    public String rating;

    // video data
    public String cnt = null; // data count
    public String vod_title = null; // title
    public String vod_link = null; // movie url
    public String vod_img = null; // image
    public String vod_link_img = null; // url image
    /**
     * Only vodDataByJson sets this; news and web review dates go to mDate instead.
     */
    public String reg_date = null; // date

    // game kind
    public String game_kind;
    public String zzi_game_idx;


    // review or news
    public String mTitle = null; // title
    public String mImg = null; // image
    public String mLink = null; // url
    public String mDate = null; // date
    public String mOrigin = null;
    public String mContents = null;
    public String mIdx = null;
    /**
     * All three JSON factories fill this from "zzi_game_idx".
     */
    public String mZziIdx = null;

    // non-empty images among img1..img8
    public String[] arrImg;

    /**
     * Bundle.getString returns null for an absent key, so missing keys leave fields null instead
     * of throwing.
     */
    public static ContentData setData(Bundle result) {
        ContentData data = new ContentData();
        try {
            data.gameidx = result.getString("idx");
            data.gameImg = result.getString("game_img");
            data.gameName = result.getString("game_name");
            data.gameCompany = result.getString("game_dev");
            data.gameType = result.getString("game_genre");
            data.gameReview = result.getString("game_review_title");
            data.gameReviewLink = result.getString("game_review_link");

            data.gameInfo = result.getString("game_info");

            data.game_kind = result.getString("game_kind");

            // Scans slots game_val_1..game_val_10, each paired with a game_val_N_name key, and
            // keeps a slot only when both values are non-empty and the score is not "xx". For
            // example, game_val_3="4.5" with game_val_3_name="Graphics" adds an item, while
            // game_val_4="xx" is skipped. Kept items stay in slot order with the gaps closed.
            data.grades = new ArrayList<GradeItem>();
            for ( int i = 0; i < 10; i++ ) {
                String index = "game_val_" + (i+1);
                String name = result.getString(index + "_name");
                String rating = result.getString(index);
                if ( !TextUtils.isEmpty(rating) && !TextUtils.isEmpty(name) && !rating.equals("xx")) {
                    data.grades.add(new GradeItem(name, rating));
                }
            }

            data.gameProRating = result.getString("game_val_avg");
            data.gameUserRating = result.getString("game_jisu");
            data.gameShareUrl = result.getString("game_share_url");
            data.gameDownloadUrl = result.getString("game_down_url");
            data.gameVodUrl = result.getString("game_vod");
            data.gameUserCnt = result.getString("user_val_count");


            // img keeps all eight slots by position, including nulls for absent keys, unlike the
            // compacted arrImg built below.
            data.img[0] = result.getString("img1");
            data.img[1] = result.getString("img2");
            data.img[2] = result.getString("img3");
            data.img[3] = result.getString("img4");
            data.img[4] = result.getString("img5");
            data.img[5] = result.getString("img6");
            data.img[6] = result.getString("img7");
            data.img[7] = result.getString("img8");


            // First pass records, in order, the keys of the non-empty images. For example, if img1
            // and img3 are set and img2 is empty, strArrImg starts {"img1","img3"} and arrCnt is
            // 2. There are only eight keys, so the scratch array cannot overflow.
            String[] strArrImg = new String[8];
            int arrCnt = 0;
            String strKey = "";
            for (int i=1;i<9;i++){
                strKey = "img"+ Integer.toString(i);
                // An absent imgN key counts as empty.
                if( !TextUtils.isEmpty(result.getString(strKey)) ){
                    strArrImg[arrCnt] = strKey;
                    arrCnt++;
                }
            }

            // Sized exactly to arrCnt, so an item with no images gets a zero-length array rather
            // than null, as long as no exception occurred earlier.
            data.arrImg =  new String[arrCnt];
            int cnt;
            for (cnt=0;cnt<arrCnt; cnt++) {
                data.arrImg[cnt] = result.getString(strArrImg[cnt]);
            }

        } catch (Exception e) {
            // Any exception, including the NullPointerException from a null Bundle, ends filling
            // here; fields assigned before it keep their values.
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Each read is guarded by has(), so absent keys leave the m* fields null instead of throwing.
     * webReviewDataByJson fills the same m* fields from web_ keys, so news and review items share
     * one set of fields.
     */
    public static ContentData newsDataByJson(JSONObject jsonChartData) {
        ContentData result = new ContentData();
        try {

            if ( jsonChartData.has("idx") ) {
                result.mIdx = jsonChartData.getString("idx");
            }

            if ( jsonChartData.has("zzi_game_idx") ) {
                result.mZziIdx = jsonChartData.getString("zzi_game_idx");
            }

            if ( jsonChartData.has("news_title") ) {
                result.mTitle = jsonChartData.getString("news_title");
            }

            if ( jsonChartData.has("news_content") ) {
                result.mContents = jsonChartData.getString("news_content");
            }

            if ( jsonChartData.has("news_link") ) {
                result.mLink = jsonChartData.getString("news_link");
            }

            if ( jsonChartData.has("news_img") ) {
                result.mImg = jsonChartData.getString("news_img");
            }

            if ( jsonChartData.has("reg_date") ) {
                result.mDate = jsonChartData.getString("reg_date");
            }

            if ( jsonChartData.has("news_origin") ) {
                result.mOrigin = jsonChartData.getString("news_origin");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static ContentData webReviewDataByJson(JSONObject jsonChartData) {
        ContentData result = new ContentData();
        try {

            if ( jsonChartData.has("idx") ) {
                result.mIdx = jsonChartData.getString("idx");
            }

            if ( jsonChartData.has("zzi_game_idx") ) {
                result.mZziIdx = jsonChartData.getString("zzi_game_idx");
            }

            if ( jsonChartData.has("web_title") ) {
                result.mTitle = jsonChartData.getString("web_title");
            }

            // The web key is "web_contents", whereas the news key is "news_content".
            if ( jsonChartData.has("web_contents") ) {
                result.mContents = jsonChartData.getString("web_contents");
            }

            if ( jsonChartData.has("web_link") ) {
                result.mLink = jsonChartData.getString("web_link");
            }

            if ( jsonChartData.has("web_img") ) {
                result.mImg = jsonChartData.getString("web_img");
            }

            if ( jsonChartData.has("reg_date") ) {
                result.mDate = jsonChartData.getString("reg_date");
            }

            if ( jsonChartData.has("web_origin") ) {
                result.mOrigin = jsonChartData.getString("web_origin");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Fills the vod_* fields and reg_date rather than mTitle and mDate; only idx and zzi_game_idx
     * land in the same fields as the other two factories.
     */
    public static ContentData vodDataByJson(JSONObject jsonChartData) {
        ContentData result = new ContentData();
        try {

            if ( jsonChartData.has("idx") ) {
                result.mIdx = jsonChartData.getString("idx");
            }

            if ( jsonChartData.has("zzi_game_idx") ) {
                result.mZziIdx = jsonChartData.getString("zzi_game_idx");
            }

            if ( jsonChartData.has("vod_title") ) {
                result.vod_title = jsonChartData.getString("vod_title");
            }

            if ( jsonChartData.has("vod_link") ) {
                result.vod_link = jsonChartData.getString("vod_link");
            }

            if ( jsonChartData.has("vod_img") ) {
                result.vod_img = jsonChartData.getString("vod_img");
            }

            if ( jsonChartData.has("vod_link_img") ) {
                result.vod_link_img = jsonChartData.getString("vod_link_img");
            }

            if ( jsonChartData.has("reg_date") ) {
                result.reg_date = jsonChartData.getString("reg_date");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

}
