package com.ha.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ha.R;
import com.ha.app.util.WebUtils;
import com.ha.social.FacebookLikeLauncher;
import com.ha.webkit.upload.HaJavaScript;
import com.ha.webkit.upload.HaWebView;
import com.ha.webkit.upload.WebViewFileUpload;
import com.ha.zzi.TestServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HaWebViewActivityTest {
    private static final String PAGE = "http://m.portal.example/zzi/board.php";

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the in-app browser as the app does and returns it with the page loaded. */
    private static HaWebViewActivity openBrowser() {
        Application app = RuntimeEnvironment.getApplication();
        HaWebViewActivity.start(app, PAGE);
        HaWebViewActivity browser = Robolectric.buildActivity(HaWebViewActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(PAGE, shadowOf(webOf(browser)).getLastLoadedUrl());
        return browser;
    }

    private static HaWebView webOf(Activity activity) {
        return activity.findViewById(R.id.haWebViewActivityWebView);
    }

    private static String waitForScript(HaWebView web, String prefix) throws InterruptedException {
        for (int i = 0; i < 500 && !String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith(prefix); i++) {
            idle();
            Thread.sleep(20);
        }
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void fileUploadPostsThePickedFileAndCallsThePageBack() throws Exception {
        HaWebViewActivity browser = openBrowser();
        HaWebView web = webOf(browser);
        HaJavaScript bridge = (HaJavaScript) shadowOf(web).getJavascriptInterface("android");
        File file = new File(browser.getCacheDir(), "web-upload-memo.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("업로드한 메모".getBytes(StandardCharsets.UTF_8));
        }

        bridge.uploadFile("onUploaded", "onUploadFailed", "http://m.portal.example/zzi/upload.php", "photo");
        idle();
        ShadowActivity.IntentForResult pick = shadowOf(browser).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals(WebViewFileUpload.REQUESTCODE_UPLOAD, pick.requestCode);
        shadowOf(browser).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        String script = waitForScript(web, "javascript:onUploaded(");
        assertTrue(script, script.startsWith("javascript:onUploaded(") && script.contains("web-upload-memo.txt"));

        JSONArray uploads = TestServer.state().getJSONArray("uploads");
        JSONObject stored = uploads.getJSONObject(uploads.length() - 1);
        assertEquals("web-upload-memo.txt", stored.getString("filename"));
        assertEquals("photo", stored.getString("field"));
        assertEquals("업로드한 메모", new String(Base64.getDecoder().decode(stored.getString("data")), StandardCharsets.UTF_8));

        // A cancelled pick calls the page's failure callback.
        bridge.uploadFile("onUploaded", "onUploadFailed", "http://m.portal.example/zzi/upload.php", "photo");
        idle();
        pick = shadowOf(browser).getNextStartedActivityForResult();
        shadowOf(browser).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals("javascript:onUploadFailed(\"\");", waitForScript(web, "javascript:onUploadFailed("));

        // The page's own file input gets the picked file.
        Uri[][] picked = new Uri[1][];
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> picked[0] = value, null);
        pick = shadowOf(browser).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        shadowOf(browser).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertArrayEquals(new Uri[]{Uri.fromFile(file)}, picked[0]);
    }

    @Test
    public void facebookLikeFromThePageReportsBackToIt() {
        HaWebViewActivity browser = openBrowser();
        HaWebView web = webOf(browser);
        HaJavaScript bridge = (HaJavaScript) shadowOf(web).getJavascriptInterface("android");
        bridge.likeFacebook("http://m.portal.example/zzi/like.php?url=" + Uri.encode("https://m.facebook.com/zzi.page")
                + "&finish_keywords=" + Uri.encode("[\"like_done\"]"), "onLiked", "onLikeFailed", "onLikeCanceled");
        idle();
        ShadowActivity.IntentForResult start = shadowOf(browser).getNextStartedActivityForResult();
        assertEquals(FacebookLikeLauncher.REQUEST_CODE_FACEBOOK_LIKE, start.requestCode);

        HaFacebookLikeActivity like = Robolectric.buildActivity(HaFacebookLikeActivity.class, start.intent).setup().get();
        HaWebView likeWeb = webOf(like);
        assertEquals("https://m.facebook.com/zzi.page", shadowOf(likeWeb).getLastLoadedUrl());
        // The like page moves on to its "done" address.
        shadowOf(likeWeb).pushEntryToHistory("https://m.facebook.com/zzi.page?like_done=1");
        shadowOf(likeWeb).getWebViewClient().onPageFinished(likeWeb, "https://m.facebook.com/zzi.page?like_done=1");
        assertTrue(like.isFinishing());
        assertEquals(FacebookLikeLauncher.RESULT_OK, shadowOf(like).getResultCode());

        shadowOf(browser).receiveResult(start.intent, shadowOf(like).getResultCode(), shadowOf(like).getResultIntent());
        assertEquals("javascript:onLiked(false);", shadowOf(web).getLastLoadedUrl());
    }

    private static WebResourceRequest subresource(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void subresourceErrorsNeitherEndTheLoadNorCoverThePage() {
        HaWebViewActivity browser = openBrowser();
        HaWebView web = webOf(browser);
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, PAGE, null);
        web.loadUrlReserve(PAGE + "?page=2");
        client.onReceivedHttpError(web, subresource("http://m.portal.example/zzi/missing.js"),
                new WebResourceResponse("text/html", "UTF-8", 404, "Not Found", null, null));
        client.onReceivedError(web, subresource("http://m.portal.example/zzi/banner.png"), new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_CONNECT; }
            public CharSequence getDescription() { return "net::ERR_CONNECTION_REFUSED"; }
        });
        assertTrue(web.isLoading());
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        client.onPageFinished(web, PAGE);
        assertNull(web.findViewWithTag("error"));
        assertEquals(PAGE + "?page=2", shadowOf(web).getLastLoadedUrl());

        // The app's web set-up also serves a plain WebView, which loads the blank page.
        WebView plain = new WebView(browser);
        WebUtils.initWebView(browser, plain, null, null);
        shadowOf(plain).getWebViewClient().onPageStarted(plain, "about:blank", null);
    }

    @Test
    public void bridgeCallsFromThePageThreadRunOnTheMainThread() throws Exception {
        HaWebViewActivity browser = openBrowser();
        HaJavaScript bridge = (HaJavaScript) shadowOf(webOf(browser)).getJavascriptInterface("android");
        List<RuntimeException> thrown = new ArrayList<>();
        // The WebView calls the bridge on a thread of its own, not the main thread.
        Thread page = new Thread(() -> {
            for (Runnable call : new Runnable[]{() -> bridge.showPermissionDialog(Manifest.permission.ACCESS_FINE_LOCATION),
                    () -> bridge.getLocation("onLocation", 60000, 0),
                    () -> bridge.startAppPlay("com.example.game", 60000)}) {
                try {
                    call.run();
                } catch (RuntimeException e) {
                    thrown.add(e);
                }
            }
        });
        page.start();
        page.join();
        idle();
        assertEquals("[]", thrown.toString());
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(browser).getLastRequestedPermission().requestedPermissions[0]);
        assertNotNull(shadowOf((AlarmManager) browser.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }

    @Test
    public void insecureContentAndInvalidCertificatesAreRefused() {
        HaWebViewActivity browser = openBrowser();
        HaWebView web = webOf(browser);
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, web.getSettings().getMixedContentMode());
        SslErrorHandler handler = new SslErrorHandler();
        shadowOf(web).getWebViewClient().onReceivedSslError(web, handler, new SslError(SslError.SSL_UNTRUSTED,
                new SslCertificate("m.portal.example", "m.portal.example", new Date(), new Date()), PAGE));
        ShadowDialog.getLatestDialog().findViewById(com.ha.R.id.yes).performClick();
        idle();
        assertFalse(shadowOf(handler).wasProceedCalled());
        assertTrue(shadowOf(handler).wasCancelCalled());
    }
}
