package com.ha.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ha.HungryAppSdk;
import com.ha.activity.HaWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** UrlParams' rules as the SDK's link routing (HungryAppSdk.onNewIntent, HaUtils.open) relies on them. */
@RunWith(RobolectricTestRunner.class)
public class UrlParamsTest {

    private static UrlParams route(Activity activity, String link) {
        final UrlParams[] seen = new UrlParams[1];
        HungryAppSdk.onNewIntent(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(link)), new HungryAppSdk.IntentCallback() {
            @Override
            public boolean onIntentExecute(Activity a, Intent intent, UrlParams urlParams) {
                seen[0] = urlParams;
                return false;
            }

            @Override
            public void onCompleted(Activity a, boolean hasException) {
            }
        });
        return seen[0];
    }

    @Test
    public void onNewIntentDropsBannerKeysAndHandsOnDecodedValues() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String url = "http%3A%2F%2Fm.example%2Fa%3Fb%3D1%26c%3D2";
        UrlParams params = route(activity, "zzi://?no_intro_banner=1&res=101&url=" + url + "&res=999&flag");
        assertNull(params.getQuery("no_intro_banner"));
        assertEquals("101", params.getQuery("res"));
        assertEquals("http://m.example/a?b=1&c=2", params.getQuery("url"));
        assertEquals("", params.getQuery("flag"));
        assertNull(params.getQuery("tab"));
        assertFalse(params.getQueryBundle().containsKey("no_intro_banner"));
        assertEquals("zzi://?res=101&url=" + url + "&res=999&flag", params.getFullUrl());
        assertEquals("zzi://?tab=4&title=a+b", route(activity, "zzi://?tab=4&title=a+b").getFullUrl());
        assertEquals("zzi://", route(activity, "zzi://?close_intro_banner=1").getFullUrl());

        // The webview host opens the in-app browser with the decoded query as extras.
        route(activity, "zzi://webview?close_intro_banner=1&url=" + url + "&title=%EA%B3%B5%EC%A7%80+1");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HaWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://m.example/a?b=1&c=2", started.getStringExtra(HaWebViewActivity.EXTRA_URL));
        assertEquals("공지 1", started.getStringExtra("title"));
        assertFalse(started.hasExtra("close_intro_banner"));
    }

    @Test
    public void openDecodesAfterSplittingThePairs() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HaUtils.open(activity, "copy://?text=a%26b%3Dc+d&other=x");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("a&b=c d", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void toUrlKeepsPortFragmentAndEncodedQuery() {
        String url = "http://user@m.example:8080/a%20b?q=a%26b%3Dc+d%3F&k=1&k=2#top";
        assertEquals(url, StringUtil.toUrl(Uri.parse(url)));
    }
}
