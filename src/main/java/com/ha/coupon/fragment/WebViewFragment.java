/*
 * Hosts one web page per tab in a swipe-to-refresh web view, and holds back building and loading
 * it until the tab is shown, unless eagerLoad is set. onCreateView and setUserVisibleHint both go
 * through shouldLoadNow, and loadWebView runs on the second such call made before the views exist.
 * Once the web view exists, lifecycle calls and visibility changes are forwarded to it.
 * onActivityResult resets the page on a tab click, loads a URL sent with REQUEST_LOAD_URL, or
 * passes other results to the web view, and back presses also go to the web view.
 */
package com.ha.coupon.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.ha.dialog2.CloseDialog;
import com.ha.template.BaseLayoutFragment;
import com.ha.view.HaSwipeRefreshLayout;
import com.ha.webkit.upload.HaWebView;
import com.ha.zzi.R;
import com.ha.zzi.activity.MainActivity;
import com.ha.app.util.WebUtils;

public final class WebViewFragment extends BaseLayoutFragment implements MainActivity.BackPressListener {
    public static final String TAG = "WebViewFragment";
    private HaSwipeRefreshLayout refreshLayout;
    protected HaWebView webView;
    /**
     * When true, the page is built in onCreateView without waiting for the tab to become visible.
     */
    private boolean eagerLoad = false;
    /**
     * Number of shouldLoadNow calls made while refreshLayout is still null.
     */
    private int visibilityCount = 0;
    /**
     * Request code whose intent carries a "url" extra to open.
     */
    public static final int REQUEST_LOAD_URL = 12985;
    private String url;

    public WebViewFragment() {
        this(null);
    }

    public WebViewFragment(String url) {
        this(url, false);
    }

    /**
     * Stores url and eagerLoad in the arguments as well, which onCreateView reads back.
     */
    public WebViewFragment(String url, boolean eagerLoad) {
        super();
        this.url = url;
        this.eagerLoad = eagerLoad;
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putBoolean("eagerLoad", eagerLoad);
        setArguments(args);
    }

    // Counts calls made before the views are set up; true on every second one
    private boolean shouldLoadNow() {
        // For example, onCreateView raises the count to 1 and gets false; the next visible hint
        // raises it to 2 and gets true, which resets it to 0. After loadWebView sets refreshLayout
        // the count no longer grows, so later calls return false and the page is not built twice.
        if (refreshLayout == null) {
            visibilityCount += 1;
        }
        if (visibilityCount >= 2) {
            visibilityCount = 0;
            return true;
        }
        return false;
    }

    /**
     * Builds the page: finds the views, lets WebUtils set them up, and loads url. refreshLayout
     * becomes non-null here, which is what stops shouldLoadNow from counting.
     */
    private void loadWebView() {
        refreshLayout = (HaSwipeRefreshLayout) findViewById(R.id.swipeLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the current page.
                webView.reload();
            }
        });
        webView = (HaWebView) findViewById(R.id.webView);
        final View progressView = findViewById(R.id.progress);

        WebUtils.initWebView(getAttachedActivity(), webView, progressView, refreshLayout);
        // When the page closes the tab's own window (not a popup), the close dialog is shown and the
        // event is reported as handled.
        webView.setOnWebClosedListener(new HaWebView.OnWebClosedListener() {
            @Override
            public boolean onWebClosed(final WebView view, boolean isPopupWindow) {
                if (!isPopupWindow) {
                    CloseDialog.show(getAttachedActivity());
                    return true;
                }
                return false;
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_webview;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Resets the web view to its start page
        if (requestCode == MainActivity.REQUEST_TAB_CLICK) {
            // webView is null until loadWebView has run; before then a tab click does nothing.
            if (webView != null) {
                webView.clearHistory();
                webView.loadUrl(url);
            }
            return;
        }
        if (requestCode == REQUEST_LOAD_URL && data != null) {
            final String url = data.getStringExtra("url");
            if (!TextUtils.isEmpty(url)) {
                // Each "$" in the passed URL becomes "&", so "a?x=1$y=2" loads as "a?x=1&y=2".
                // Values starting with "http" load in this web view, and anything else goes to
                // WebUtils.open.
                final String urlReal = url.replace("$", "&");
                if (urlReal.startsWith("http")) {
                    if (webView != null) {
                        webView.loadUrl(urlReal);
                    }
                } else {
                    WebUtils.open(getAttachedActivity(), urlReal);
                }
            }
            return;
        }

        // Any other result is handed to the web view, once it exists.
        if (webView != null) {
            webView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onBackPressed() {
        // Before the page is built, back does nothing here.
        if (webView != null) {
            webView.onBackPressed();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public final void onCreateView() {
        // A fragment the framework recreates through the empty constructor gets its page back.
        url = getArguments().getString("url");
        eagerLoad = getArguments().getBoolean("eagerLoad");
        if (eagerLoad) {
            loadWebView();
            return;
        }
        if (this.shouldLoadNow()) {
            loadWebView();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // webView stays null until the page is built, so lifecycle calls made before that are
        // skipped.
        if (webView != null) {
            webView.onDestroy();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible may build the page and then resumes the web view. Hiding the tab pauses
        // it, so a hidden tab's page is paused.
        if (isVisibleToUser) {
            if (!eagerLoad && this.shouldLoadNow()) {
                loadWebView();
            }
            this.onResume();
        } else {
            this.onPause();
        }
    }
}
