package com.ha.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;

import com.ha.HungryAppSdk;
import com.ha.R;
import com.ha.social.SocialLoginManager;
import com.ha.template.HaActivity;
import com.ha.util.HaUtils;
import com.ha.util.UrlParams;
import com.ha.view.ProgressWheel;
import com.ha.webkit.upload.HaWebView;
import com.kakao.usermgmt.LoginButton;

/**
 * In-app browser: loads the URL from its extras into a HaWebView. Back goes back in the web
 * history (or closes a window.open popup) and finishes the activity at the first page.
 */
public class HaWebViewActivity extends HaActivity {
    public static final String EXTRA_URL = "url";
    private HaWebView webView;

    /**
     * Every query of the link is forwarded as an extra; HaWebView.loadUrl(Bundle) takes "url" as
     * the address and appends the other extras as its query. Returns false when the link holds no
     * URL.
     */
    public static boolean start(Activity a, UrlParams p) {
        if (p == null) {
            return false;
        }
        Bundle b = p.getQueryBundle();
        // zzi://?webview=URL 형태는 webview 값을 URL로 사용한다.
        if (TextUtils.isEmpty(b.getString(EXTRA_URL)) && !TextUtils.isEmpty(b.getString("webview"))) {
            b.putString(EXTRA_URL, b.getString("webview"));
            b.remove("webview");
        }
        if (TextUtils.isEmpty(b.getString(EXTRA_URL))) {
            return false;
        }
        Intent i = new Intent(a, HaWebViewActivity.class);
        i.putExtras(b);
        a.startActivity(i);
        return true;
    }

    public static void start(Context context, String url) {
        Intent i = new Intent(context, HaWebViewActivity.class);
        i.putExtra(EXTRA_URL, url);
        if (!(context instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(i);
    }

    /**
     * enterAnim and exitAnim are anim resource names (e.g. "slide_in_right"); a name that resolves
     * to no resource keeps the default transition.
     */
    public static void start(Activity a, String url, String enterAnim, String exitAnim) {
        start(a, url);
        int enter = HaUtils.getResourceID(a, enterAnim, "anim");
        int exit = HaUtils.getResourceID(a, exitAnim, "anim");
        if (enter != 0 || exit != 0) {
            a.overridePendingTransition(enter, exit);
        }
    }

    /**
     * Sets the layout ha_sdk_activity_webview on the activity and prepares its web view the same
     * way HaWebChromeClient prepares the window.open popups it adds over this layout.
     */
    static HaWebView setUpWebView(Activity a) {
        a.setContentView(R.layout.ha_sdk_activity_webview);
        HaWebView webView = (HaWebView) a.findViewById(R.id.haWebViewActivityWebView);

        if (HungryAppSdk.sThemeColor != 0) {
            ProgressWheel progressWheel = (ProgressWheel) a.findViewById(R.id.haWebViewActivityProgressWheel);
            progressWheel.setBarColor(HungryAppSdk.sThemeColor);
        }

        View progressView = a.findViewById(R.id.haWebViewActivityProgress);
        if (!HungryAppSdk.defaultWebViewProgressEnable) {
            progressView.setVisibility(View.GONE);
            progressView = null;
        }

        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) a.findViewById(R.id.haWebViewActivitySwipeLayout);
        if (!HungryAppSdk.defaultWebViewSwipeRefreshEnable) {
            swipeRefreshLayout.setEnabled(false);
            webView.setSwipeRefreshEnable(false);
            swipeRefreshLayout = null;
        }

        if (HungryAppSdk.config != null) {
            HungryAppSdk.config.onInitializeWebView(a, webView, progressView, swipeRefreshLayout, (LoginButton) a.findViewById(R.id.haWebViewActivityKakaoLogin));
        }
        return webView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results of the page's bridges: social login and Facebook like.
        SocialLoginManager.onActivityResult(requestCode, resultCode, data);
        // File chooser and file upload.
        if (webView != null) {
            webView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // HaWebView goes back in the history of the front-most web view (a popup first) and at
        // the first page closes it; the main web view's close finishes the activity.
        if (webView != null) {
            webView.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = setUpWebView(this);

        if (!webView.loadUrl(getIntent().getExtras())) {
            HaUtils.showDialog(this, "링크가 올바르지 않습니다.").setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
        }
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
