/*
 * Static entry point of the SDK. init wires up app-wide state once from the Application, and
 * activities forward onResume, onNewIntent and onDestroy to it. Configuration lives in public
 * static fields read elsewhere. The listeners set on SdkConfig before init decide which receivers,
 * services and notification channels are set up. onNewIntent turns a deep-link intent into an
 * action, either opening the SDK web view activity, loading into a given HaWebView or deferring to
 * a callback, then dismisses dialogs and clears the intent once something ran.
 */
package com.ha;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.ha.activity.HaWebViewActivity;
import com.ha.dialog2.CloseDialog;
import com.ha.dialog2.IntroBannerDialog;
import com.ha.net.CloseDialogConfigClient;
import com.ha.installeddb.InstalledPackageDb;
import com.ha.receiver.AvoidSmartManagerReceiver;
import com.ha.receiver.InstallReceiver;
import com.ha.receiver.UninstallReceiver;
import com.ha.service.InstallService;
import com.ha.service.LockScreenService;
import com.ha.template.BaseSplashActivity;
import com.ha.template.HaSplashActivity;
import com.ha.util.BannerManager;
import com.ha.util.BundleUtils;
import com.ha.util.DebugLog;
import com.ha.util.GcmManager;
import com.ha.util.HaUtils;
import com.ha.util.LocationHelper;
import com.ha.util.PreferenceHelper;
import com.ha.util.UrlParams;
import com.ha.webkit.upload.HaWebView;
import com.kakao.auth.ApprovalType;
import com.kakao.auth.AuthType;
import com.kakao.auth.IApplicationConfig;
import com.kakao.auth.ISessionConfig;
import com.kakao.auth.KakaoAdapter;
import com.kakao.auth.KakaoSDK;

import java.util.ArrayList;
import java.util.List;

public final class HungryAppSdk {
    public static final String PREF_NAME = "hungryapp-sdk";
    /**
     * Sentinel value; sStatusBarColor does not start with it but with white.
     */
    public static final int STATUS_BAR_COLOR_NONE = -999;
    /**
     * init sets this to the passed config or to an empty subclass, and isInitailized treats null
     * as not initialized.
     */
    public static SdkConfig config;
    public static boolean sIsFullScreen;
    public static int sThemeColor;
    public static int sStatusBarColor = Color.WHITE;
    public static boolean sIsEnabledColorStatusBar;
    /**
     * Filled asynchronously by init from an IP lookup. It stays null until that lookup finishes,
     * and for good if the lookup bails out early.
     */
    public static LatLng ipLocation;
    /**
     * True only when init found a Kakao app key in the manifest meta-data and started KakaoSDK.
     */
    public static boolean isKakaoInit;
    public static boolean defaultWebViewProgressEnable = true;
    public static boolean defaultWebViewSwipeRefreshEnable = true;
    /**
     * Guards init against running twice, and is set only at the very end of init.
     */
    private static boolean initialized;
    private static Application application;

    public static Context getGlobalApplicationContext() {
        return application;
    }

    public static void init(Application application, int themeColor, String appStoreType, SdkConfig config) {
        // A second call is logged and ignored, so the theme color, store type and config of the
        // first call stay in effect.
        if (initialized) {
            DebugLog.logErrorMessage("isInit");
            return;
        }

        // setAppStore runs before anything else is stored, so an invalid store type throws, leaves
        // the SDK uninitialized and lets a later init retry.
        setThemeColor(themeColor);
        setAppStore(application, appStoreType);

        // Stored before KakaoSDK.init because the adapter's application config reads it back
        // through getGlobalApplicationContext.
        HungryAppSdk.application = application;
        if (!TextUtils.isEmpty(HaUtils.getMetaData(application, "com.kakao.sdk.AppKey"))) {
            KakaoSDK.init(new KakaoSdkAdapter());
            isKakaoInit = true;
        }

        // Fall back to a default configuration when none is given.
        if (config == null) {
            // Uses an anonymous subclass because SdkConfig is abstract; it keeps every default
            // hook.
            config = new SdkConfig() {
            };
        }
        HungryAppSdk.config = config;

        InstalledPackageDb.init(application);

        // An explicit component makes this broadcast reach only AvoidSmartManagerReceiver in this
        // app.
        Intent intent = new Intent("com.ha.action.AVOID_SMART_MANAGER");
        intent.setClass(application, AvoidSmartManagerReceiver.class);
        application.sendBroadcast(intent);

        // The IP location lookup runs on a background task and is gated on the location permission
        // check.
        if (HaUtils.hasPermission(application, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
            final Application finalApplication = application;
            HaUtils.doInBackground(new Runnable() {
                @Override
                public void run() {
                    CloseDialogConfigClient closeDialogConfigClient = new CloseDialogConfigClient(finalApplication);
                    final Bundle bundle = closeDialogConfigClient.getIpLocation();
                    if (bundle == null) return;

                    String loc = bundle.getString("loc");
                    // Expects loc in the form "lat,lng": for example, "37.5,127.0" gives lat 37.5
                    // and lng 127.0.
                    if (TextUtils.isEmpty(loc) || !loc.contains(",")) return;
                    String[] data = loc.split(",");
                    if (data.length < 2) return;

                    double lat = 0.0;
                    double lng = 0.0;

                    // A part that fails to parse stays 0.0 instead of aborting, so "abc,127.0"
                    // yields LatLng(0.0, 127.0).
                    try {
                        lat = Double.valueOf(data[0]);
                    } catch (NumberFormatException ignored) {
                    }

                    try {
                        lng = Double.valueOf(data[1]);
                    } catch (NumberFormatException ignored) {
                    }

                    // Assigned from the background task, so readers see null until this line runs.
                    ipLocation = new LatLng(lat, lng);
                }
            });
        }

        // Notification channels exist only from API 26, so older devices skip this block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
            List<NotificationChannel> channels = new ArrayList<>();
            NotificationChannel gcmChannel = new NotificationChannel("gcm", "푸시 알림", NotificationManager.IMPORTANCE_MAX);
            gcmChannel.enableVibration(true);
            // Pattern in milliseconds: start at once, then vibrate 200, pause 200, vibrate 200.
            gcmChannel.setVibrationPattern(new long[]{0, 200, 200, 200});
            gcmChannel.setSound(null, null);
            channels.add(gcmChannel);
            // The lock screen channel is created only if SdkConfig.lockScreen set a listener
            // before init.
            if (SdkConfig.sOnScreenStateChangedListener != null) {
                NotificationChannel lockScreenChannel = new NotificationChannel("lock_screen", "잠금 화면", NotificationManager.IMPORTANCE_LOW);
                channels.add(lockScreenChannel);
            }
            // Silent like the gcm channel, but no vibration pattern is set.
            NotificationChannel gcmNoAlertChannel = new NotificationChannel("gcm_no_alert", "기타", NotificationManager.IMPORTANCE_MAX);
            gcmNoAlertChannel.setSound(null, null);
            channels.add(gcmNoAlertChannel);
            notificationManager.createNotificationChannels(channels);
        }

        // Disables receivers for unused features in the package manager, so listeners must be set
        // on SdkConfig before init for those features to work.
        if (SdkConfig.sOnUninstalledPackageListener == null) {
            HaUtils.setComponentEanbled(application, UninstallReceiver.class, false);
        }

        if (SdkConfig.sOnScreenStateChangedListener != null) {
            LockScreenService.start(application);
        }

        // Either package listener alone is enough to start InstallService; with neither,
        // InstallReceiver is disabled instead.
        if (SdkConfig.sOnInstalledPackageListener != null
                || SdkConfig.sOnUninstalledPackageListener != null) {
            DebugLog.logInfoMessage("installedPackageListener ok");
            InstallService.start(application);
        } else {
            DebugLog.logErrorMessage("installedPackageListener no");
            HaUtils.setComponentEanbled(application, InstallReceiver.class, false);
        }

        // Set last, so an exception earlier in init leaves this false and a later call runs init
        // again.
        initialized = true;
    }

    @Deprecated
    public static boolean isCreatedMainActivity() {
        // Deprecated and always returns false.
        return false;
    }

    @Deprecated
    public static void onPostCreated() {
    }

    /**
     * Returns nothing and throws IllegalStateException while config is null, that is, until init
     * has reached the point of storing it.
     */
    public static void isInitailized() {
        if (config == null) {
            throw new IllegalStateException("Application \ub0b4\uc5d0\uc11c HungryAppSdk.init() \uba54\uc18c\ub4dc\ub97c \uc0ac\uc6a9\ud558\uc5ec HungryAppSdk\ub97c \ucd08\uae30\ud654\ud574\uc8fc\uc138\uc694.");
        }
    }

    /**
     * Resets the static dialog, banner and splash state and stops location updates through the
     * application context stored by init.
     */
    public static void onDestroy() {
        CloseDialog.clear();
        BannerManager.clearBannerTable();
        BaseSplashActivity.isShown = false;
        HaSplashActivity.skipSplash = false;
        LocationHelper.with(HungryAppSdk.getGlobalApplicationContext()).removeLocationUpdates();
    }

    public static boolean onNewIntent(Activity activity, Intent intent) {
        return onNewIntent(activity, intent, null);
    }

    public static boolean onNewIntent(Activity activity, Intent intent, IntentCallback callback) {
        return onNewIntent(activity, intent, callback, null);
    }

    /**
     * Returns true when the link led to an action. The branches are checked in order: a webview
     * host or query beats an http load, which beats a host-less link. The callback only gets a
     * turn when none of them ran.
     */
    public static boolean onNewIntent(Activity activity, Intent intent, IntentCallback callback, HaWebView webView) {
        DebugLog.logInfo();
        UrlParams urlScheme = null;
        // An intent without a data URI produces no UrlParams and goes to the callback with null.
        if (intent != null && intent.getData() != null) {
            urlScheme = new UrlParams(intent);
        }
        boolean executeResult = false;

        String[] introBannerKeys = new String[]{
                "close_intro_banner",
                "intro_banner_close",
                "no_intro_banner"
        };
        boolean closeIntroBanner = false;
        if (urlScheme != null) {
            // Every banner-closing flag is removed from the query whether it is true or false, so
            // none reaches later URL building; any single true closes the intro banner.
            for (String key : introBannerKeys) {
                boolean closeBanner = BundleUtils.getBoolean(urlScheme.getQueryBundle(), key, false);
                urlScheme.removeQuery(key);
                if (closeBanner) closeIntroBanner = true;
            }
        }

        if (urlScheme == null) {
            DebugLog.logErrorMessage("urlScheme == null");
        } else if (urlScheme.getHost().equals("webview") || !TextUtils.isEmpty(urlScheme.getQuery("webview"))) {
            DebugLog.logErrorMessage("urlScheme webview");
            executeResult = true;
            HaWebViewActivity.start(activity, urlScheme);
        } else if (webView != null && urlScheme.getScheme().startsWith("http")) {
            DebugLog.logErrorMessage("urlScheme http");
            executeResult = true;
            webView.loadUrl(urlScheme.getFullUrl());
        } else if (webView != null && TextUtils.isEmpty(urlScheme.getHost())) {
            DebugLog.logErrorMessage("urlScheme else");
            executeResult = true;
            String reserveUrl = HaWebView.toUrl(urlScheme.getQueryBundle());
            if (!TextUtils.isEmpty(reserveUrl)) {
                // Every "$" becomes "&", so "a?x=1$y=2" is loaded as "a?x=1&y=2".
                reserveUrl = reserveUrl.replace("$", "&");
                webView.loadUrlReserve(reserveUrl);
            } else {
                // No URL could be built, so the callback below still gets a chance.
                executeResult = false;
            }
        }

        if (!executeResult && callback != null) {
            executeResult = callback.onIntentExecute(activity, intent, urlScheme);
        }

        // Any handled link, including one the callback handled, dismisses dialogs and clears the
        // activity's intent; the intro banner closes only when a flag asked for it.
        if (executeResult) {
            DebugLog.logDebugMessage("closeIntroBanner : " + closeIntroBanner);
            if (closeIntroBanner) {
                IntroBannerDialog.dismissAll();
            }
            HaUtils.dismissAll(activity);
            HaUtils.clearIntent(activity);
        }

        // onCompleted runs whether or not anything handled the link.
        if (callback != null) {
            callback.onCompleted(activity, executeResult);
        }

        return executeResult;
    }

    public static void onResume(Context context) {
        CloseDialog.loadCloseDialogData(context);
        HaUtils.clearBadgeCount(context);
    }

    public static void setThemeColor(int color) {
        sThemeColor = color;
    }

    public static void setNotificationIcon(Context context, int smallIcon, int largeIcon) {
        setNotificationSmallIcon(context, smallIcon);
        setNotificationLargeIcon(context, largeIcon);
    }

    public static void setNotificationSmallIcon(Context context, int resId) {
        GcmManager.setSmallIcon(context, resId);
    }

    public static void setNotificationLargeIcon(Context context, int resId) {
        GcmManager.setLargeIcon(context, resId);
    }

    public static void setStatusBarColor(int color) {
        sStatusBarColor = color;
    }

    public static void setAppStore(Context context, String appStoreType) {
        // Only the exact strings "GOOGLE_PLAY" and "ONE_STORE" pass. Anything else, null and empty
        // included, throws before any preference is written.
        if (TextUtils.isEmpty(appStoreType) || !(appStoreType.equals("GOOGLE_PLAY") || appStoreType.equals("ONE_STORE"))) {
            throw new IllegalArgumentException("\uc571\uc2a4\ud1a0\uc5b4\ub294 AppStore.GOOGLE_PLAY \ub610\ub294 AppStore.ONE_STORE \ub85c \uc124\uc815\ub418\uc5b4\uc57c \ud569\ub2c8\ub2e4.");
        }

        PreferenceHelper.with(context).put(PreferenceHelper.PREF_APP_STORE, appStoreType);
    }

    public static void setSharedPreferencesName(Context context, String name) {
        PreferenceHelper.setSharedPreferencesName(context, name);
    }

    public static void setFullScreen(boolean fullScreen) {
        sIsFullScreen = fullScreen;
    }

    public static void setDefaultWebViewProgressEnable(boolean defaultWebViewProgressEnable) {
        HungryAppSdk.defaultWebViewProgressEnable = defaultWebViewProgressEnable;
    }

    public static void setDefaultWebViewSwipeRefreshEnable(boolean defaultWebViewSwipeRefreshEnable) {
        HungryAppSdk.defaultWebViewSwipeRefreshEnable = defaultWebViewSwipeRefreshEnable;
    }

    /**
     * Caller hook for links the SDK did not handle itself. Returning true from onIntentExecute
     * marks the link handled, which triggers dialog dismissal and intent clearing.
     */
    public abstract static class IntentCallback {
        protected abstract boolean onIntentExecute(Activity activity, Intent intent, UrlParams urlParams);
        protected void onCompleted(Activity activity, boolean executeResult) {
        }
    }

    /**
     * Session and application settings handed to KakaoSDK.init. Its context comes from the static
     * application that init stores before calling it.
     */
    static final class KakaoSdkAdapter extends KakaoAdapter {
        @Override
        public ISessionConfig getSessionConfig() {
            return new ISessionConfig() {
                @Override
                public AuthType[] getAuthTypes() {
                    return new AuthType[]{AuthType.KAKAO_LOGIN_ALL};
                }

                @Override
                public boolean isUsingWebviewTimer() {
                    return false;
                }

                @Override
                public boolean isSecureMode() {
                    return false;
                }

                @Override
                public ApprovalType getApprovalType() {
                    return ApprovalType.INDIVIDUAL;
                }

                @Override
                public boolean isSaveFormData() {
                    return true;
                }

            };
        }

        @Override
        public IApplicationConfig getApplicationConfig() {
            return new IApplicationConfig() {
                @Override
                public Context getApplicationContext() {
                    return HungryAppSdk.getGlobalApplicationContext();
                }
            };
        }
    }
}
