/*
 * Wraps an HttpManager to run a few fixed queries against the app server and one public
 * IP-information service. The constructor takes the manager from HungryAppSdk.config when that
 * config exists and returns one; otherwise it builds a fallback with no default parameters. Each
 * query method builds a parameter map with a "mode" entry (the IP lookup has none), passes an
 * explicit URL, and returns the raw response text or a Bundle built from it by
 * BundleUtils.valueOf.
 */
package com.ha.net;

import android.content.Context;
import android.os.Bundle;

import com.ha.HungryAppSdk;
import com.ha.activity.HaFacebookLikeActivity;
import com.ha.util.BundleUtils;

import java.util.HashMap;

public final class CloseDialogConfigClient {

    private Context context;
    private HttpManager client;

    public CloseDialogConfigClient(Context context) {
        this.context = context;

        if (HungryAppSdk.config != null) {
            this.client = HungryAppSdk.config.getDefaultHttpManager(context);
        }

        // Covers both a missing SDK config and a config that yields no manager, so client is set
        // for every query method below.
        if (this.client == null) {
            this.client = new HttpManager(context) {
                @Override
                protected final String getServerUrl() {
                    return "https://m.app-server.example/app/app_srv.php";
                }

                @Override
                protected final HashMap<String, Object> getDefaultData() {
                    return null;
                }
            };
        }
    }

    public final Bundle checkUpdate() {
        HashMap<String, Object> data = new HashMap<>();
        data.put("mode", "check_update");

        // Sent as GET, because the second argument is false; an empty string comes back when the
        // request fails or the server answers with anything but 200.
        String result = this.client.requestWithUrl(data, false, "https://m.app-server.example/app/app_srv.php");
        return BundleUtils.valueOf(result);
    }

    public final String getCloseDialogConfig() {
        HashMap<String, Object> data = new HashMap<>();
        data.put("mode", "close_dialog_config");
        return this.client.requestWithUrl(data, false, "https://m.app-server.example/app/app_srv.php");
    }

    public final Bundle getIpLocation() {
        HashMap<String, Object> data = new HashMap<>();
        // The map is empty, but HttpManager still adds device and app fields to it, so they go out
        // as GET query parameters to this third-party URL.
        String result = this.client.requestWithUrl(data, false, "https://ipinfo.io/json/");
        return BundleUtils.valueOf(result);
    }

    /**
     * The only POST here; the like URL is left out when null, and the response is turned into
     * LikeOptions using the stored context.
     */
    @Deprecated
    public final HaFacebookLikeActivity.LikeOptions likeFacebook(String likeUrl, String userAgent) {
        HashMap<String, Object> data = new HashMap<>();

        data.put("mode", "facebook_like");
        if (likeUrl != null) data.put("url", likeUrl);
        data.put("user_agent", userAgent);

        String result = this.client.requestWithUrl(data, true, "https://m.app-server.example/app/app_srv.php");
        return HaFacebookLikeActivity.LikeOptions.valueOf(context, BundleUtils.valueOf(result));
    }

}
