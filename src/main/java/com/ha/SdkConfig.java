/*
 * Extension point of the SDK. Apps subclass it and pass the instance to HungryAppSdk.init,
 * overriding hooks for push messages, dialogs, banners, web view setup and data helpers; each hook
 * has a default here. The static listeners are set through the fluent lockScreen, installedPackage
 * and uninstalledPackage calls. init reads those listeners to decide which receivers, services and
 * channels to enable, so the calls must come before init. Because the listeners are static, the
 * last call wins across all instances.
 */
package com.ha;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;

import com.ha.dialog2.ConfirmDialog;
import com.ha.dialog2.OkDialog;
import com.ha.dialog2.ProgressDialog;
import com.ha.dialog2.PromptDialog;
import com.ha.installeddb.PackageDbHelper;
import com.ha.net.HttpManager;
import com.ha.service.WindowChangeDetectingService;
import com.ha.template.BaseConfirmDialog;
import com.ha.template.BaseOkDialog;
import com.ha.util.BannerManager;
import com.ha.util.PreferenceHelper;
import com.ha.webkit.upload.HaJavaScript;
import com.ha.webkit.upload.HaWebChromeClient;
import com.ha.webkit.upload.HaWebViewClient;

public abstract class SdkConfig {
    /**
     * Static, so a listener set through any instance is read by HungryAppSdk.init without needing
     * that instance.
     */
    public static ScreenStateListener sOnScreenStateChangedListener;
    public static InstalledPackageListener sOnInstalledPackageListener;
    public static UninstalledPackageListener sOnUninstalledPackageListener;

    public interface ScreenStateListener {
        void onScreenStateChanged(Context context, boolean screenOn);
    }

    public interface InstalledPackageListener {
        void onInstalledPackage(Context context, String packageName, boolean newInstall);
    }

    public interface UninstalledPackageListener {
        void onUninstalledPackage(Context context, String packageName);
    }

    /**
     * The default does nothing with the message and returns false.
     */
    public boolean onReceiveGcm(Context context, Intent originIntent, String title, String msg, String link, String imageUrl
            , String alertTxt, int badgeNum, boolean showAlert, boolean soundAlert, String jsonString) {
        return false;
    }

    public void onRegisteredGcmId(Context context, String regId) {

    }

    public void onPlayedApp(Context context, String packageName, int playTime, String playItem) {

    }

    public void onReceivedReferrer(Context context, Intent intent, String url) {

    }

    /**
     * Supplies banner data as JSON strings per placement id and handles banner clicks.
     */
    public abstract static class BannerProvider {
        public abstract boolean clickBanner(Context context, String placementId, BannerManager.BannerItem item);

        public abstract String getBannerJson(Context context, String placementId);

        public abstract String getBannerListJson(Context context, String placementId);
    }

    public PackageDbHelper.DbSchema getSQLiteHelperConfig() {
        return null;
    }

    public HttpManager getDefaultHttpManager(Context context) {
        return null;
    }

    public void onInitializeWebView(Activity activity, WebView webView, View loadingView, SwipeRefreshLayout refreshLayout, View kakaoLoginButton) {
        // Default wiring: a client and a chrome client for page events, plus a JavaScript bridge
        // that pages see as the global object android. An override that skips super must install
        // these itself.
        webView.setWebViewClient(new HaWebViewClient(activity, loadingView, refreshLayout));
        webView.setWebChromeClient(new HaWebChromeClient(activity));
        webView.addJavascriptInterface(new HaJavaScript(activity, webView, kakaoLoginButton), "android");
    }

    public BaseConfirmDialog getConfirm(Activity activity, String title, String message, String okButtonText, String cancelButtonText) {
        // ConfirmDialog takes the message before the title, the reverse of this method's order;
        // OkDialog and PromptDialog below do the same.
        return new ConfirmDialog(activity, message, title, okButtonText, cancelButtonText, null);
    }

    public BaseOkDialog getDialog(Activity activity, String title, String message, String okText) {
        return new OkDialog(activity, message, title, okText, null);
    }

    public com.ha.template.PromptDialog getPrompt(Activity activity, String title, String message, String okButtonText, String cancelButtonText, String defaultText) {
        return new PromptDialog(activity, message, title, okButtonText, cancelButtonText, defaultText, null);
    }

    public BaseOkDialog getProgressDialog(Activity activity, String title, String message) {
        // Only the message reaches ProgressDialog; title is not passed on.
        return new ProgressDialog(activity, message);
    }

    public WindowChangeDetectingService.WindowChangeListener getOnWindowChangeDetectingServiceListener() {
        return null;
    }

    public BannerProvider getBannerConfig() {
        // Returns a fresh provider on each call, with null JSON for both lookups and false for
        // clicks.
        return new BannerProvider() {
            @Override
            public String getBannerJson(Context context, String placementId) {
                return null;
            }

            @Override
            public String getBannerListJson(Context context, String placementId) {
                return null;
            }

            @Override
            public boolean clickBanner(Context context, String placementId, BannerManager.BannerItem item) {
                return false;
            }
        };
    }

    public final SdkConfig lockScreen(Context context, String title, String message, boolean forceActivityOnTop, ScreenStateListener listener) {
        // Writes the notification title and message into the SDK's own preference file, named by
        // HungryAppSdk.PREF_NAME.
        PreferenceHelper preferenceHelper = PreferenceHelper.with(context, HungryAppSdk.PREF_NAME);
        preferenceHelper.put("lock_screen_notification_title", title);
        preferenceHelper.put("lock_screen_notification_msg", message);
        // A non-null listener makes init create the lock_screen channel and start
        // LockScreenService.
        sOnScreenStateChangedListener = listener;
        return this;
    }

    public final SdkConfig installedPackage(InstalledPackageListener listener) {
        // Passing null clears the listener; with both package listeners null, init disables
        // InstallReceiver rather than starting InstallService.
        sOnInstalledPackageListener = listener;
        return this;
    }


    public final SdkConfig uninstalledPackage(UninstalledPackageListener listener) {
        // A null listener here also makes init disable UninstallReceiver.
        sOnUninstalledPackageListener = listener;
        return this;
    }
}
