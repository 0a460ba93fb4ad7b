/*
 * Fetches version and app-config data from the server and turns the returned Bundle into a
 * VersionData kept in ZziApplication.versionData. Fetches run either on the caller's thread or in
 * a background AsyncTask. Each request passes the Play Store version code from marketVersionCode,
 * or 0 when that cannot be read. Background results go through ResultHandler, and only its
 * completed callback stores the data and runs the optional listener.
 */
package com.ha.zzi.model;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ha.util.ResultHandler;
import com.ha.zzi.ZziApplication;
import com.ha.app.data.BaseServer;
import com.ha.app.util.WebUtils;

public final class VersionData {

    public String result;

    public String versionText;
    public String updateText;
    public String updateDialogMsg;
    public String updateDialogTitle;
    public String updateToastMsg;
    public String updateUrl;

    public String pushCommunityText;
    public String gradeIcon;
    public String eventIcon;
    public String autoReserveText;

    public String shopIcon;
    public String shopUrl;
    public String mygameEnable;

    /**
     * Any RuntimeException, such as NumberFormatException for non-numeric text or
     * NullPointerException on trim of a null string, yields 0; " 42 " parses to 42.
     */
    private static int marketVersionCode(Context context) {
        try {
            return Integer.parseInt(WebUtils.getGooglePlayVersion(context).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * Blocks the caller's thread and returns the raw Bundle without storing it; storeVersionData
     * must be called to publish it.
     */
    public static Bundle loadVersion(final Context context) {
        final BaseServer server = new BaseServer(context);
        final int marketVersionCode = marketVersionCode(context);
        return server.getVersion(marketVersionCode);
    }

    /**
     * Same as the two-argument form, with no completion callback.
     */
    public static void loadVersionInBackground(final Context context) {
        loadVersionInBackground(context, null);
    }

    public static void loadVersionInBackground(final Context context, final Runnable listener) {
        WebUtils.parallelExecuteAsyncTask(new AsyncTask<Object, Object, Bundle>() {

            @Override
            protected Bundle doInBackground(Object... params) {
                final BaseServer server = new BaseServer(context);
                final int marketVersionCode = marketVersionCode(context);
                return server.getVersion(marketVersionCode);
            }

            @Override
            protected void onPostExecute(Bundle result) {
                // AsyncTask runs onPostExecute on the main thread, so the handler and listener run
                // there as well.
                super.onPostExecute(result);
                ResultHandler.with(context).connectionFailedAlertType(-1).completed(new ResultHandler.CompletedListener() {
                    @Override
                    public void onCompleted(Context context, int resultCode, int connectionErrorCode, Bundle result) {
                        // The callback's own context and result parameters shadow the outer ones;
                        // whatever Bundle the handler passes is stored.
                        storeVersionData(context, result);
                        if ( listener != null ) {
                            listener.run();
                        }
                    }
                }).execute(result);
            }
        });
    }

    /**
     * Either null check returns early and leaves the previous ZziApplication.versionData in place
     * rather than clearing it.
     */
    public static void storeVersionData(final Context context, final Bundle result) {
        if ( context == null ) {
            return;
        }

        if ( result == null ) {
            return;
        }

        ZziApplication.versionData = valueOf(result);
    }

    /**
     * Returns null for a null Bundle; otherwise each field is null when its key is absent.
     */
    public static VersionData valueOf(final Bundle result) {
        if ( result == null ) {
            return null;
        }

        final VersionData vi = new VersionData();
        vi.result = result.getString("result");

        vi.versionText = result.getString("version_text");
        vi.updateText = result.getString("update_text");
        vi.updateDialogMsg = result.getString("update_dialog_msg");
        vi.updateDialogTitle = result.getString("update_dialog_title");
        vi.updateToastMsg = result.getString("update_toast_msg");
        vi.updateUrl = result.getString("update_url");

        vi.pushCommunityText = result.getString("push_community_text");
        vi.gradeIcon = result.getString("grade_icon");
        vi.eventIcon = result.getString("event_icon");
        vi.autoReserveText = result.getString("auto_reserve_text");

        vi.autoReserveText = result.getString("auto_reserve_text");
        vi.shopIcon = result.getString("shop_icon");
        vi.shopUrl = result.getString("shop_url");
        vi.mygameEnable = result.getString("mygame_enable");

        return vi;
    }

}
