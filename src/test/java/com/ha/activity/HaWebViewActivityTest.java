package com.ha.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.ha.R;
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

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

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
}
