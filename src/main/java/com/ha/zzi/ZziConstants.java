/*
 * Holds the app's fixed values. These include the theme colour and store name given to the SDK,
 * the server endpoint, preference and bundle keys, and colour strings. They also include the local
 * database file, version and table names used by the schema in ZziApplication, plus the page
 * addresses for web screens.
 */
package com.ha.zzi;

import android.graphics.Color;

public final class ZziConstants {

    /**
     * Parsed into an ARGB int once when the class loads, then passed to HungryAppSdk.init as the
     * theme.
     */
    public static final int THEME_COLOR = Color.parseColor("#00adee");
    public static final String SERVER = "https://m.gameportal.example/zzi/zzi_srv.php";
    public static final String APP_STORE = "GOOGLE_PLAY";

    public static final String SINGLE_TASK_KEY_RESERVATION = "reservation";
    public static final String SINGLE_TASK_KEY_MY_RESERVATION = "my_reservation";
    public static final String SINGLE_TASK_KEY_GRADE_COUPON = "grade_coupon";
    public static final String SINGLE_TASK_KEY_MY_GRADE_COUPON = "my_grade_coupon";

    public static final String KEY_USER_ID = "id";

    public static final String KEY_CASHBOOK_GRADE_GAME = "cashbook_grade_game";
    public static final String KEY_CASHBOOK_GRADE_DATA = "cashbook_grade_data";
    public static final String KEY_CASHBOOK_RECOMMEND_GAME = "cashbook_recommend_game";

    /**
     * Both keys are read in ZziApplication.onReceiveGcm with a default of true, so pushes stay on
     * until the user turns them off.
     */
    public static final String KEY_PUSH_ENABLE = "push_enable";
    public static final String KEY_PUSH_COMMUNITY_ENABLE = "push_community_enable";

    public static final String BUNDLE_CASHBOOK_FRAGMENT = "cashbook_fragment";
    public static final String BUNDLE_CASHBOOK_GRADE = "cashbook_grade";
    /**
     * Kept as hex strings, unlike THEME_COLOR, so callers must parse them before use.
     */
    public static final String colorNormal = "#b2b2b2";
    public static final String colorSelected = "#333333";

    public static final String TABLE_NAME_CASHBOOK = "zzi_banner_purchase";
    public static final String TABLE_NAME_SETTING = "zzi_banner_setting";

    public static final String DATABASE_FILE_NAME = "ZziDB.db";
    /**
     * Passed into the DbSchema built in ZziApplication, along with the file name and both table
     * names below.
     */
    public static final int DATABASE_VERSION = 12;
    public static final String TABLE_PURCHASE_HISTORY = "purchase_history";
    public static final String TABLE_PURCHASE_CHART = "purchase_chart";

    /**
     * These pages start with http, so when they are loaded through HaWebViewClient they stay
     * inside the WebView instead of going to HaUtils.open.
     */
    public static final String URL_TOP_RANKING = "http://m.gameportal.example/zzi/zzi_ranking.php";
    public static final String URL_GAME_NEWS = "http://m.gameportal.example/zzi/zzi_news.php";
    public static final String URL_GAME_BACK_STORY = "http://m.gameportal.example/zzi/zzi_talk.php";
    public static final String URL_BBS = "http://m.gameportal.example/zzi/cmty/";

    public static final String URL_FAQ = "http://m.gameportal.example/zzi/zzi_faq.php";
    public static final String URL_NOTICE = "http://m.gameportal.example/zzi/zzi_notice.php";
    public static final String URL_QNA = "http://m.gameportal.example/zzi/zzi_qna.php";

    public static final String URL_POLICY1 = "http://m.gameportal.example/zzi/zzi_policy1.php";
    public static final String URL_POLICY2 = "http://m.gameportal.example/zzi/zzi_policy2.php";
}
