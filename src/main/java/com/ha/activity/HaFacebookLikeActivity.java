package com.ha.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ha.social.FacebookLikeLauncher;
import com.ha.template.HaActivity;
import com.ha.util.BundleUtils;
import com.ha.util.UrlParams;
import com.ha.webkit.upload.HaWebView;

import java.util.ArrayList;

/**
 * Shows the Facebook page to like in a web view, started for
 * {@link FacebookLikeLauncher#REQUEST_CODE_FACEBOOK_LIKE}. Result codes are those of
 * FacebookLikeLauncher: RESULT_OK when the page reaches one of the finish keywords (the like went
 * through), RESULT_FAILED without a page to show, RESULT_CANCELED when the user leaves; the page
 * itself may set RESULT_HAD_LIKED or RESULT_FAILED through the bridge's setResult.
 */
public class HaFacebookLikeActivity extends HaActivity {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_FINISH_KEYWORDS = "finish_keywords";
    private HaWebView webView;

    /**
     * What the like screen shows: the page and the URL keywords that mean the like is done.
     */
    public static final class LikeOptions {
        public String url;
        public ArrayList<String> finishKeywords;

        /**
         * Null when the bundle holds no url.
         */
        public static LikeOptions valueOf(Context context, Bundle bundle) {
            if (bundle == null || TextUtils.isEmpty(bundle.getString(EXTRA_URL))) {
                return null;
            }
            LikeOptions options = new LikeOptions();
            options.url = bundle.getString(EXTRA_URL);
            options.finishKeywords = BundleUtils.getStringArrayList(bundle, EXTRA_FINISH_KEYWORDS);
            return options;
        }
    }

    /**
     * The link's queries are the options; a link without a "url" query is itself the page to like.
     */
    public static void start(Activity a, UrlParams p) {
        Bundle b = p.getQueryBundle();
        if (TextUtils.isEmpty(b.getString(EXTRA_URL))) {
            b.putString(EXTRA_URL, p.getFullUrl());
        }
        Intent i = new Intent(a, HaFacebookLikeActivity.class);
        i.putExtras(b);
        a.startActivityForResult(i, FacebookLikeLauncher.REQUEST_CODE_FACEBOOK_LIKE);
    }

    public static void start(Activity a, String likeUrl) {
        Intent i = new Intent(a, HaFacebookLikeActivity.class);
        i.putExtra(EXTRA_URL, likeUrl);
        a.startActivityForResult(i, FacebookLikeLauncher.REQUEST_CODE_FACEBOOK_LIKE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (webView != null) {
            webView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null) {
            webView.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LikeOptions options = LikeOptions.valueOf(this, getIntent().getExtras());
        if (options == null) {
            setResult(FacebookLikeLauncher.RESULT_FAILED);
            finish();
            return;
        }
        setResult(FacebookLikeLauncher.RESULT_CANCELED);

        webView = HaWebViewActivity.setUpWebView(this);
        if (options.finishKeywords != null) {
            webView.setFinishKeywords(options.finishKeywords);
        }
        webView.loadUrl(options.url);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.onDestroy();
        }
        super.onDestroy();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onPause() {
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        super.onResume();

        if (webView != null) {
            webView.onResume();
        }
    }
}
