/*
 * Drives a WebView's page lifecycle by showing and hiding an optional loading view, an optional
 * pull-to-refresh spinner and the HaWebView loading flag. It hands non-web links to HaUtils.open,
 * and when a page finishes it adds or removes a PageErrorView. Error callbacks set loadError
 * through notifyError, onPageStarted clears it, and onPageFinished reads it, so these three must
 * run in that order within one load. finishLoading is the shared exit for a finished page, a
 * main-frame error and a cancelled form resubmission. It can also load a reserved URL once, or
 * close the hosting Activity when the current URL matches a finish keyword.
 */
package com.ha.webkit.upload;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ha.template.BaseConfirmDialog;
import com.ha.util.DebugLog;
import com.ha.util.HaUtils;
import com.ha.view.PageErrorView;

import java.util.ArrayList;

public class HaWebViewClient extends WebViewClient {

    private Context context;
    /**
     * One-shot URL that the next finishLoading loads in place of its normal finish handling, then
     * clears.
     */
    private String reserveUrl;
    /**
     * Substrings of the page URL that make finishLoading close the hosting Activity with
     * RESULT_OK.
     */
    private ArrayList<String> finishKeywords;
    private SwipeRefreshLayout refreshLayout;
    private View loadingView;
    private OnErrorListener errorListener;
    /**
     * True once a listed error code arrives for the current load; cleared in onPageStarted and
     * read in onPageFinished to decide whether the error view is shown.
     */
    private boolean loadError = false;

    public HaWebViewClient(Context context) {
        this(context, null, null);
    }

    public HaWebViewClient(Context context, View loadingView) {
        this(context, loadingView, null);
    }

    public HaWebViewClient(Context context, View loadingView, SwipeRefreshLayout refreshLayout) {
        this.context = context;
        this.loadingView = loadingView;
        this.refreshLayout = refreshLayout;
    }

    public interface OnErrorListener {
        public void onError(WebView webView);
    }

    /**
     * Accepts only the WebViewClient ERROR_ constants listed here; any other code, such as
     * ERROR_TOO_MANY_REQUESTS or ERROR_UNSAFE_RESOURCE, returns false, so those failures are
     * logged but show no error view.
     */
    private static boolean isErrorCode(int errorCode) {
        switch (errorCode) {
            case ERROR_AUTHENTICATION:
            case ERROR_BAD_URL:
            case ERROR_CONNECT:
            case ERROR_FAILED_SSL_HANDSHAKE:
            case ERROR_FILE:
            case ERROR_FILE_NOT_FOUND:
            case ERROR_HOST_LOOKUP:
            case ERROR_IO:
            case ERROR_PROXY_AUTHENTICATION:
            case ERROR_REDIRECT_LOOP:
            case ERROR_TIMEOUT:
            case ERROR_UNKNOWN:
            case ERROR_UNSUPPORTED_AUTH_SCHEME:
            case ERROR_UNSUPPORTED_SCHEME:
                return true;
        }
        return false;
    }

    /**
     * The flag is set before the listener runs, so the listener already sees this load as failed.
     */
    private void notifyError(WebView view) {
        loadError = true;
        if (errorListener != null) {
            errorListener.onError(view);
        }
    }

    /**
     * Can run twice in one load, for example after a main-frame error and again from
     * onPageFinished, so each step here must tolerate repeating.
     */
    protected final void finishLoading(WebView view) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }

        if (view != null && view instanceof HaWebView) {
            ((HaWebView) view).setLoading(false);
        }
        // A reserved URL takes priority over the rest of this method: it is loaded and then
        // cleared so it loads only once, and the keyword check waits for that page's own finish.
        if (!TextUtils.isEmpty(reserveUrl)) {
            view.loadUrl(reserveUrl);
            reserveUrl = null;
        } else {
            // On KitKat and older, queues ten redraws at 100, 200 and so on up to 1000 ms after
            // the finish.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                for (int i = 1; i <= 10; i++) {
                    if (view != null) {
                        view.postInvalidateDelayed(i * 100);
                    }
                }
            }

            // The first keyword found anywhere in the URL returns RESULT_OK with the Activity's
            // own intent and finishes the Activity; with the keyword "done", a URL ending in
            // "/done.php" closes the screen.
            if (finishKeywords != null && finishKeywords.size() > 0
                    && view != null && view.getUrl() != null && context instanceof Activity) {
                for (String keyword : finishKeywords) {
                    if (view.getUrl().contains(keyword)) {
                        ((Activity) context).setResult(Activity.RESULT_OK, ((Activity) context).getIntent());
                        ((Activity) context).finish();
                        break;
                    }
                }
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        DebugLog.logDebugMessage(url);
        // Only URLs that start with "http" (which covers https) or are exactly about:blank, and
        // that do not contain the Play Store path, stay in the WebView. Anything else, such as a
        // market: or intent: link, goes to HaUtils.open and returns true, so the WebView does not
        // load it.
        if (!url.contains("//play.google.com/store")
                && (url.startsWith("http") || url.equals("about:blank"))) {
            return super.shouldOverrideUrlLoading(view, url);
        } else {
            // The loading flag is cleared here because no page start or finish follows for a URL
            // that is handed off.
            if (view != null && view instanceof HaWebView) {
                ((HaWebView) view).setLoading(false);
            }
            HaUtils.open(context, url);
        }
        return true;
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Reads the request URL only from Lollipop on, then delegates to the string overload so
        // both entry points share one routing rule.
        String url = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            url = request.getUrl().toString();
        return shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, final Message resend) {
        // Without an Activity no dialog can be shown, so the form is resent without asking.
        if (!(context instanceof Activity)) {
            resend.sendToTarget();
        } else {
            // Asks the user to confirm resubmitting the form. Confirm resends it; cancel sends
            // dontResend and calls finishLoading, so the indicators turned on by onPageStarted are
            // cleared.
            HaUtils.showConfirm((Activity) context,
                    "해당 페이지로 이동하면 기존 작업을 반복할 수 있습니다.\n계속하시겠습니까?",
                    "양식 다시 제출 확인",
                    "계속",
                    "취소",
                    new BaseConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(DialogInterface dialog) {
                            resend.sendToTarget();
                        }

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dontResend.sendToTarget();
                            finishLoading(view);
                        }
                    });
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        DebugLog.logDebugMessage(url);
        super.onPageFinished(view, url);

        // On failure, a full-size PageErrorView tagged "error" is laid over the page; the tag lets
        // a later successful load find and remove it.
        if (loadError) {
            View errorView = new PageErrorView(context);
            errorView.setTag("error");
            view.addView(errorView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            DebugLog.logDebugMessage("errorview added");
        } else {
            // Decrementing i after a removal rechecks the same index, because later children shift
            // down by one. With children [A, error, error], index 1 is removed and then checked
            // again, so both error views go.
            for (int i = 0; i < view.getChildCount(); i++) {
                if (view.getChildAt(i).getTag() != null && view.getChildAt(i).getTag().equals("error")) {
                    DebugLog.logDebugMessage("errorview removed");
                    view.removeView(view.getChildAt(i));
                    i--;
                }
            }
        }

        // Called after the error view is settled, so the indicators are hidden whether or not the
        // page failed.
        finishLoading(view);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        DebugLog.logDebugMessage(url);
        // Cleared first so that a failure from the previous load never carries into this one.
        loadError = false;
        super.onPageStarted(view, url, favicon);
        // For about:blank only the pull state is reset; no loading view or loading flag is shown.
        if (url != null && url.equals("about:blank")) {
            if (view instanceof HaWebView) ((HaWebView) view).resetPullState();
            return;
        }

        if (view != null && view instanceof HaWebView) {
            ((HaWebView) view).setLoading(true);
            ((HaWebView) view).resetPullState();
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        DebugLog.logErrorMessage(" errorCode : " + errorCode + ", description : " + description);
        // finishLoading runs before notifyError, so the indicators are already hidden when the
        // listener is called.
        finishLoading(view);
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (isErrorCode(errorCode)) {
            notifyError(view);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        DebugLog.logErrorMessage("");
        // Only main-frame failures end loading or mark the page as failed; errors on subresources
        // such as images are only logged.
        if (request.isForMainFrame()) finishLoading(view);
        super.onReceivedError(view, request, error);
        if (error != null) {
            DebugLog.logErrorMessage("errorCode : " + error.getErrorCode() + ", description : " + error.getDescription());
            if (request.isForMainFrame() && isErrorCode(error.getErrorCode())) {
                notifyError(view);
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        DebugLog.logErrorMessage("");
        // An HTTP error status on the main frame ends loading but does not set loadError, so the
        // server's own error page stays visible with no PageErrorView over it.
        if (request.isForMainFrame()) finishLoading(view);
        super.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        DebugLog.logErrorMessage("");
        // Outside an Activity the default handling applies; inside one, the load is cancelled and
        // a security warning dialog is shown, with no option to proceed.
        if (!(context instanceof Activity)) {
            super.onReceivedSslError(view, handler, error);
        } else {
            handler.cancel();
            HaUtils.showDialog((Activity) context, "사이트의 보안 인증서가 유효하지 않습니다.", "보안 경고");
        }
    }

    /**
     * Stored by reference, so later changes to the caller's list affect the next keyword check.
     */
    public void setFinishKeywords(ArrayList<String> finishKeywords) {
        this.finishKeywords = finishKeywords;
    }

    public void setOnErrorListener(OnErrorListener l) {
        this.errorListener = l;
    }

    public void setReserveUrl(String reserveUrl) {
        this.reserveUrl = reserveUrl;
    }

}
