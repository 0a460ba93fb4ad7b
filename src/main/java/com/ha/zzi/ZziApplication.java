/*
 * Sets up the app-wide SDK at process start by setting the notification icon and then calling
 * HungryAppSdk.init with the theme colour, the store name and an SdkConfig. The SDK calls back
 * into that config for its database schema, banner data, WebView setup, play and install reports,
 * push registration and delivery, and install referrers. The installed-package listener is
 * attached by chaining installedPackage onto the config, and init receives the chained result.
 * Server calls from these callbacks run on AsyncTasks through WebUtils.parallelExecuteAsyncTask,
 * and their Bundle results go to ResultHandler in onPostExecute.
 */
package com.ha.zzi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.ha.HungryAppSdk;
import com.ha.SdkConfig;
import com.ha.installeddb.PackageDbHelper;
import com.ha.util.BannerManager;
import com.ha.util.PreferenceHelper;
import com.ha.util.ResultHandler;
import com.ha.app.data.BaseServer;
import com.ha.app.data.GameServer;
import com.ha.zzi.model.UserData;
import com.ha.zzi.model.VersionData;
import com.ha.app.util.WebUtils;
import com.igaworks.IgawReceiver;

public class ZziApplication extends Application {

	/**
	 * Static for the life of the process and readable from anywhere; they stay null until other
	 * code assigns them.
	 */
	public static UserData userData;
	public static VersionData versionData;

	@Override
	public void onCreate() {
        super.onCreate();

        HungryAppSdk.setNotificationIcon(this, R.drawable.ic_launcher_white, 0);

        HungryAppSdk.init(this, ZziConstants.THEME_COLOR, ZziConstants.APP_STORE, new SdkConfig() {
            @Override
            public PackageDbHelper.DbSchema getSQLiteHelperConfig() {
                // Describes two tables in the ZziConstants database file. Each column is a name
                // and SQL type pair, and the schema version comes from
                // ZziConstants.DATABASE_VERSION.
                return new PackageDbHelper.DbSchema(ZziConstants.DATABASE_FILE_NAME, ZziConstants.DATABASE_VERSION,
                        new PackageDbHelper.DbSchema.TableSchema(ZziConstants.TABLE_PURCHASE_HISTORY,
                                new PackageDbHelper.DbSchema.TableSchema.ColumnSchema("name", "TEXT"),
                                new PackageDbHelper.DbSchema.TableSchema.ColumnSchema("image", "TEXT"),
                                new PackageDbHelper.DbSchema.TableSchema.ColumnSchema("date", "TEXT"),
                                new PackageDbHelper.DbSchema.TableSchema.ColumnSchema("price", "INTEGER"),
                                new PackageDbHelper.DbSchema.TableSchema.ColumnSchema("genre_code", "INTEGER"),
                                new PackageDbHelper.DbSchema.TableSchema.ColumnSchema("package_name", "TEXT")),
                        new PackageDbHelper.DbSchema.TableSchema(ZziConstants.TABLE_PURCHASE_CHART,
                                new PackageDbHelper.DbSchema.TableSchema.ColumnSchema("name", "TEXT"),
                                new PackageDbHelper.DbSchema.TableSchema.ColumnSchema("typeName", "TEXT"),
                                new PackageDbHelper.DbSchema.TableSchema.ColumnSchema("roundDateFormat", "TEXT"),
                                new PackageDbHelper.DbSchema.TableSchema.ColumnSchema("xAxisCount", "TEXT"),
                                new PackageDbHelper.DbSchema.TableSchema.ColumnSchema("xAxisStartDateFormat", "TEXT"),
                                new PackageDbHelper.DbSchema.TableSchema.ColumnSchema("xAxisEndDateFormat", "TEXT"),
                                new PackageDbHelper.DbSchema.TableSchema.ColumnSchema("xAxisFullFormat", "TEXT"),
                                new PackageDbHelper.DbSchema.TableSchema.ColumnSchema("markerStartDateFormat", "TEXT"),
                                new PackageDbHelper.DbSchema.TableSchema.ColumnSchema("markerEndDateFormat", "TEXT"),
                                new PackageDbHelper.DbSchema.TableSchema.ColumnSchema("markerFullFormat", "TEXT"))
                );
            }

            @Override
            public BannerProvider getBannerConfig() {
                return new BannerProvider() {
                    @Override
                    public String getBannerJson(Context context, String idx) {
                        // Each banner callback creates a new BaseServer for the given context and
                        // returns its JSON string unchanged.
                        return new BaseServer(context).loadBanner(idx);
                    }

                    @Override
                    public String getBannerListJson(Context context, String group) {
                        return new BaseServer(context).loadBannerList(group);
                    }

                    @Override
                    public boolean clickBanner(Context context, String group, BannerManager.BannerItem banner) {
                        // Reports the click to the server, then always returns false.
                        new BaseServer(context).clickBanner(banner.idx, group);
                        return false;
                    }
                };
            }

            @Override
            public void onInitializeWebView(Activity context, WebView webView, View loadingView, SwipeRefreshLayout pullToRefreshLayout, View kakaoLoginButton) {
                // Delegates setup to WebUtils, passing the WebView, loading view and
                // pull-to-refresh layout.
                WebUtils.initWebView(context, webView, loadingView, pullToRefreshLayout);
            }

            @Override
            public void onPlayedApp(final Context context, final String packageName, final int playTime, final String playItem) {
                // The server request runs in doInBackground, off the main thread. onPostExecute
                // casts the result to a Bundle and hands it to ResultHandler together with a
                // message asking the user to check the network and play again.
                WebUtils.parallelExecuteAsyncTask(new AsyncTask() {

                    @Override
                    protected Object doInBackground(Object[] params) {
                        // Play time is sent as its decimal string, so 90 becomes "90".
                        return new BaseServer(context).playGame(packageName, String.valueOf(playTime), playItem);
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        Bundle bundle = (Bundle) o;
                        super.onPostExecute(bundle);
                        ResultHandler.with(context)
                                .connectionFailed(2, "서버 접속이 원활하지 않습니다.\n네트워크 연결 상태 확인 후 게임을 다시 플레이해주세요.")
                                .execute(bundle);
                    }
                });
            }

            @Override
            public void onRegisteredGcmId(Context context, String regId) {
                // The default registration handling runs first, then the new id is sent to the
                // server.
                super.onRegisteredGcmId(context, regId);
                new BaseServer(context).updateGCMId(regId);
            }

            @Override
            public boolean onReceiveGcm(Context context, Intent intent, String title, String message, String url, String imgSrc, String sound, int delayTime, boolean timeEnable, boolean vibrate, String group) {
                // A missing type becomes the empty string so the equals check below cannot throw.
                String type = intent.getStringExtra("type");
                if (TextUtils.isEmpty(type))
                    type = "";

                // Returning true stops delivery without calling the default handler, and both
                // preferences default to true when never set. The general switch silences only
                // messages with no type, and the community switch silences only type "community".
                // So with push_enable off, a "community" message is still shown while its own
                // switch is on.
                if (!PreferenceHelper.with(context).get(ZziConstants.KEY_PUSH_ENABLE, true)
                        && TextUtils.isEmpty(type)) {
                    return true;
                }
                if (!PreferenceHelper.with(context).get(ZziConstants.KEY_PUSH_COMMUNITY_ENABLE, true)
                        && type.equals("community")) {
                    return true;
                }

                return super.onReceiveGcm(context, intent, title, message, url, imgSrc, sound, delayTime, timeEnable, vibrate, group);
            }

            @Override
            public void onReceivedReferrer(Context context, Intent intent, String referrer) {
                // The referrer intent is passed unchanged to IgawReceiver.
                new IgawReceiver().onReceive(context,intent);
            }
        }
        .installedPackage(new SdkConfig.InstalledPackageListener() {
            @Override
            public void onInstalledPackage(final Context context, final String packageName, final boolean isStatusChanged) {
                WebUtils.parallelExecuteAsyncTask(new AsyncTask() {

                    @Override
                    protected Object doInBackground(Object[] params) {
                        // Install events go to GameServer instead of BaseServer, together with the
                        // flag that says whether the package's status changed.
                        return new GameServer(context).installGame(packageName, isStatusChanged);
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        Bundle bundle = (Bundle) o;
                        super.onPostExecute(bundle);
                        // Results are handled with noAlert, so a failure here shows no dialog.
                        ResultHandler.with(context).noAlert().execute(bundle);
                    }
                });
            }
        }));
	}

}
