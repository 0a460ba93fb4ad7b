package com.ha.coupon.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.ha.activity.HaFacebookLikeActivity;
import com.ha.activity.HaWebViewActivity;
import com.ha.app.data.AccountServer;
import com.ha.app.util.AndroidBridge;
import com.ha.dialog2.CloseDialog;
import com.ha.social.FacebookLikeLauncher;
import com.ha.social.SocialLoginManager;
import com.ha.webkit.upload.HaJavaScript;
import com.ha.webkit.upload.HaWebChromeClient;
import com.ha.webkit.upload.HaWebView;
import com.ha.zzi.R;
import com.ha.zzi.ZziApplication;
import com.ha.zzi.activity.MainActivity;
import com.ha.zzi.model.UserData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class WebViewFragmentTest {
    private static final String RANKING = "http://m.portal.example/zzi/zzi_ranking.php";

    @After
    public void signOut() {
        ZziApplication.userData = null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Joins the user on the stand-in, stores it as the app's login does, and starts the main screen. */
    private static ActivityController<MainActivity> startMain(String userId) {
        Context app = RuntimeEnvironment.getApplication();
        UserData.storeUserData(app, new AccountServer(app).join(SocialLoginManager.LoginType.google, userId,
                userId, "01012345678", "token", true, true, true, false));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    /** Clicks the tab in the tab strip and returns that page's web view. */
    private static HaWebView clickTab(MainActivity main, int position) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0);
        tabs.getChildAt(position).performClick();
        idle();
        return (HaWebView) main.getFragment(position).getView().findViewById(R.id.webView);
    }

    private static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(com.ha.R.id.contents)).getText().toString();
    }

    private static void clickYes() {
        ShadowDialog.getLatestDialog().findViewById(com.ha.R.id.yes).performClick();
        idle();
    }

    @Test
    public void webTabLoadsItsPageAndThePageReachesTheApp() throws Exception {
        MainActivity main = startMain("web-tab-bridge").get();
        HaWebView web = clickTab(main, 1);
        assertEquals(RANKING, shadowOf(web).getLastLoadedUrl());

        AndroidBridge bridge = (AndroidBridge) shadowOf(web).getJavascriptInterface("zzi");
        assertEquals("web-tab-bridge", bridge.getUserId());
        bridge.toast("sent by the page");
        idle();
        assertEquals("sent by the page", ShadowToast.getTextOfLatestToast());
        HaJavaScript android = (HaJavaScript) shadowOf(web).getJavascriptInterface("android");
        assertTrue(android.putSharedPreferenceString("web_memo", "saved by page"));
        assertEquals("saved by page", bridge.getSharedPreferenceString("web_memo"));

        // A Facebook like the page asks for ends in the page's callback.
        bridge.likeFacebook("https://m.facebook.com/zzi.page", "onLiked", "onLikeFailed", "onLikeCanceled");
        idle();
        ShadowActivity.IntentForResult like = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(HaFacebookLikeActivity.class.getName(), like.intent.getComponent().getClassName());
        shadowOf(main).receiveResult(like.intent, FacebookLikeLauncher.RESULT_CANCELED, null);
        assertEquals("javascript:onLikeCanceled();", shadowOf(web).getLastLoadedUrl());

        // A Google login the page asks for: the account comes back to the main screen, then to the page.
        bridge.loginGoogle("http://m.portal.example/zzi/login.php");
        idle();
        Intent signIn = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(main).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount",
                GoogleSignInAccount.zaa("{\"id\":\"g-page\",\"email\":\"g@page.test\",\"displayName\":\"Page\",\"expirationTime\":\"4102444800\",\"obfuscatedIdentifier\":\"g-page\",\"grantedScopes\":[]}")));
        idle();
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:location.replace('http://m.portal.example/zzi/login.php?sns_type=google"));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("sns_id=g-page"));
    }

    @Test
    public void backGoesBackThenAsksToCloseAndTabClickReturnsToTheStartPage() {
        MainActivity main = startMain("web-tab-back").get();
        HaWebView web = clickTab(main, 1);
        // The web view's history as it records the start page and a page the user went on to.
        shadowOf(web).pushEntryToHistory(RANKING);
        shadowOf(web).pushEntryToHistory(RANKING + "?page=2");
        main.onBackPressed();
        idle();
        assertEquals(RANKING, web.getUrl());
        main.onBackPressed();
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CloseDialog);
        ShadowDialog.getLatestDialog().dismiss();

        shadowOf(web).pushEntryToHistory(RANKING + "?page=3");
        clickTab(main, 1);
        assertEquals(RANKING, shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).wasClearHistoryCalled());
    }

    @Test
    public void pageAlertConfirmPromptAndPopupsBecomeAppDialogsAndViews() {
        MainActivity main = startMain("web-tab-chrome").get();
        HaWebView web = clickTab(main, 1);
        HaWebChromeClient chrome = (HaWebChromeClient) shadowOf(web).getWebChromeClient();
        // The WebView takes the first answer to each dialog.
        Map<String, String> answers = new HashMap<>();
        chrome.onJsAlert(web, RANKING, "warning", new JsResult(r -> answers.putIfAbsent("alert", "" + r.getResult())));
        assertEquals("warning", dialogText());
        clickYes();
        chrome.onJsConfirm(web, RANKING, "delete?", new JsResult(r -> answers.putIfAbsent("confirm", "" + r.getResult())));
        assertEquals("delete?", dialogText());
        clickYes();
        chrome.onJsPrompt(web, RANKING, "nickname?", "default",
                new JsPromptResult(r -> answers.putIfAbsent("prompt", r.getResult() + ":" + ((JsPromptResult) r).getStringResult())));
        EditText input = ShadowDialog.getLatestDialog().findViewById(com.ha.R.id.input);
        assertEquals("default", input.getText().toString());
        input.setText("new name");
        clickYes();
        assertEquals("{alert=true, confirm=true, prompt=true:new name}", new TreeMap<>(answers).toString());

        // window.open: the popup's web view is handed to the page and shown over it; back closes it.
        WebView.WebViewTransport transport = web.new WebViewTransport();
        assertTrue(chrome.onCreateWindow(web, false, true, Message.obtain(new Handler(Looper.getMainLooper()), 0, transport)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        WebView popup = transport.getWebView();
        assertNotNull(popup);
        assertSame(web.getParent().getParent(), popup.getParent().getParent().getParent());
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(popup.getParent());
        assertFalse(main.isFinishing());
    }

    @Test
    public void linkToAWebViewOpensTheInAppBrowser() {
        MainActivity main = startMain("web-tab-link").get();
        HaWebView web = clickTab(main, 2);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "webview://?url=" + Uri.encode("http://m.portal.example/zzi/event.php") + "&idx=7"));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(HaWebViewActivity.class.getName(), started.getComponent().getClassName());

        HaWebViewActivity browser = Robolectric.buildActivity(HaWebViewActivity.class, started).setup().get();
        HaWebView browserWeb = browser.findViewById(com.ha.R.id.haWebViewActivityWebView);
        assertEquals("http://m.portal.example/zzi/event.php?idx=7", shadowOf(browserWeb).getLastLoadedUrl());
        shadowOf(browserWeb).pushEntryToHistory("http://m.portal.example/zzi/event.php?idx=7");
        assertTrue(shadowOf(browserWeb).getJavascriptInterface("zzi") instanceof AndroidBridge);
        browser.onBackPressed();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void coverPageLoadsItsUrl() {
        ActivityController<MainActivity> controller = startMain("web-cover");
        controller.newIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("zzi://?webview_fragment=" + Uri.encode("http://m.portal.example/zzi/event.php?idx=3"))));
        idle();
        WebViewFragment cover = (WebViewFragment) controller.get().getSupportFragmentManager().findFragmentByTag("webview");
        HaWebView web = (HaWebView) cover.getView().findViewById(R.id.webView);
        assertEquals("http://m.portal.example/zzi/event.php?idx=3", shadowOf(web).getLastLoadedUrl());
    }
}
