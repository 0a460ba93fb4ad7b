/*
 * Deprecated splash flow that shows a layout, checks connectivity, then fetches the update config
 * on a background task and hands the result to ErrorAlertBuilder. The success callback opens an
 * optional url and closes the splash without fade. The failed callback, and the ignore callback
 * when result is "2", run loadData in the background. After the remaining minimum splash time,
 * they start the main Activity and finish with a fade. startActivity is overridden so every launch
 * from here carries the incoming Intent data and a fixed set of flags.
 */
package com.ha.template;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.ha.net.CloseDialogConfigClient;
import com.ha.util.ErrorAlertBuilder;
import com.ha.util.HaUtils;

/**
 * 네트워크 연결과 업데이트 설정을 확인한 뒤 다음 화면으로 진입하는 Splash Activity.
 */
@Deprecated
public abstract class BaseSplashActivity extends Activity {

    /**
     * 최소로 유지되는 Splash 시간
     */
    static long minSplashTime = 2000; //ms 단위이기 때문에 2초

    /**
     * 최소 Splash 시간을 설정한다.
     */
    public static void setMinSplashTime(long time) {
        // Static, so it affects every splash created afterwards in the process; the value is in
        // milliseconds.
        minSplashTime = time;
    }

    /**
     * Splash layout id를 리턴한다.
     * example) R.layout.activity_splash
     *
     * @return layout resource id
     */
    protected abstract int getLayoutId();

    /**
     * 데이터 로딩에 대해 구현한다.
     *
     * @return Bundle
     */
    protected abstract Bundle loadData();

    /**
     * MainActivity Class를 리턴한다.
     *
     * @return MainActivity.class
     */
    protected abstract Class getMainActivityClass();

    /**
     * 정상으로 Splash 화면을 끄고 다음으로 진입한다.
     */
    protected final void closeSplash() {
        // Clears the fade flag, so paths that leave without the delayed main launch finish without
        // the fade animation. These are the isShown shortcut, the network error and update
        // success.
        fadeOnFinish = false;
        finish();
    }

    /**
     * fadeOnFinish인 경우 종료 시 fade 애니메이션을 적용한다.
     */
    @Override
    public void finish() {
        super.finish();
        // Checked after super.finish() because overridePendingTransition applies to the transition
        // that finish has just started.
        if (fadeOnFinish)
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private boolean fadeOnFinish = false;

    /**
     * SplashActivity가 보여진적 있는 경우 (아직 프로세스가 살아 있는 경우)
     * 바로 main으로 이동시킨다.
     */
    public static boolean isShown = false;

    /**
     * Order matters: window setup, then super.onCreate, then either the shortcut to main or the
     * full layout, network and update checks. Each early return leaves the rest of onCreate unrun.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //최소 지연시간을 두기위해 필요함.
        startTime = System.currentTimeMillis();

        //투명 Acvitity!
        HaUtils.initTransparentActivity(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        super.onCreate(savedInstanceState);

        // When isShown is already true, the layout and all checks are skipped; main is started at
        // once and the splash closes without fade.
        if (isShown) {
            Class mainAct = getMainActivityClass();

            // If canPostExecute reports false, the Activity finishes without starting main.
            if (!HaUtils.canPostExecute(this)) {
                finish();
                return;
            }

            if (mainAct != null)
                startActivity(new Intent(this, mainAct));
            closeSplash();

            return;
        }

        HaUtils.isFirst = true;
        setContentView(getLayoutId());

        // 네트워크 검사
        if (!HaUtils.isNetworkConnected(getApplicationContext())) {
            // With no connection only the error dialog is shown. Dismissing it closes the splash,
            // and the update check never starts.
            HaUtils.showDialog(this, "네트워크 연결 중 오류가 발생했습니다.\n네트워크 연결 상태 확인 후 재실행해주세요.", "네트워크 오류")
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            closeSplash();
                        }
                    });
            return;
        }

        //init
        HaUtils.clearGoogleAdId(this);
        HaUtils.initGoogleAdIdInBackground(this);

        // The update check runs off the main thread; onPostExecute then runs on the UI thread to
        // build the dialogs.
        HaUtils.parallelExecuteAsyncTask(new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                return new CloseDialogConfigClient(BaseSplashActivity.this).checkUpdate();
            }

            @Override
            protected void onPostExecute(Object result) {
                // The cast expects checkUpdate to return a Bundle or null. A null bundle skips the
                // "2" check below and is passed to execute as is.
                final Bundle bundle = (Bundle) result;
                // The builder is configured in steps: failed and connectionFailed always, ignore
                // only for result "2", successed always. Then execute runs it with the bundle.
                ErrorAlertBuilder builder = ErrorAlertBuilder.with(BaseSplashActivity.this)
                    .failed(new ErrorAlertBuilder.OnFailedListener() {
                        @Override
                        public void onFailed(Context context, Bundle bundle) {
                            HaUtils.parallelExecuteAsyncTask(new AsyncTask() {
                                @Override
                                protected Object doInBackground(Object[] params) {
                                    return loadData();
                                }

                                @Override
                                protected void onPostExecute(Object result) {
                                    super.onPostExecute(result);

                                    // Remaining wait is the minimum time minus the time already
                                    // spent. For example, with a 2000 ms minimum and 700 ms
                                    // elapsed, main opens after 1300 ms.
                                    long limit = minSplashTime - (System.currentTimeMillis() - startTime);

                                    // If loading took longer than the minimum, for example 2600
                                    // ms, limit is -600 and is clamped to 0, so main opens at
                                    // once.
                                    if (limit < 0) {
                                        limit = 0;
                                    }

                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The delayed task may run after the Activity is
                                            // finishing, so it checks first and only finishes in
                                            // that case; otherwise main opens and the splash fades out.
                                            if (!HaUtils.canPostExecute(BaseSplashActivity.this)) {
                                                BaseSplashActivity.this.finish();
                                                return;
                                            }
                                            if (getMainActivityClass() != null)
                                                startActivity(new Intent(BaseSplashActivity.this, getMainActivityClass()));
                                            // Only the delayed launches set fade before finishing,
                                            // so the splash fades out only after main has been
                                            // started.
                                            fadeOnFinish = true;
                                            finish();
                                        }
                                    }, limit);
                                }
                            });

                        }
                    })
                    .connectionFailed(null, false);
                // The ignore branch repeats the failed branch: load data, wait the remaining
                // minimum time, then open main with a fade.
                if (bundle != null && "2".equals(bundle.getString("result"))) {
                    builder.ignore(new ErrorAlertBuilder.OnIgnoredListener() {
                                @Override
                                public void onIgnored(Context context, Bundle bundle) {
                                    HaUtils.parallelExecuteAsyncTask(new AsyncTask() {
                                        @Override
                                        protected Object doInBackground(Object[] params) {
                                            return loadData();
                                        }

                                        @Override
                                        protected void onPostExecute(Object result) {
                                            super.onPostExecute(result);

                                            long limit = minSplashTime - (System.currentTimeMillis() - startTime);

                                            if (limit < 0) {
                                                limit = 0;
                                            }

                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (!HaUtils.canPostExecute(BaseSplashActivity.this)) {
                                                        BaseSplashActivity.this.finish();
                                                        return;
                                                    }
                                                    if (getMainActivityClass() != null)
                                                        startActivity(new Intent(BaseSplashActivity.this, getMainActivityClass()));
                                                    fadeOnFinish = true;
                                                    finish();
                                                }
                                            }, limit);
                                        }
                                    });

                                }
                            });
                }
                builder.successed(new ErrorAlertBuilder.OnSuccessListener() {
                        @Override
                        public void onSuccessed(Context context, Bundle bundle) {
                            // Reads url from the bundle passed to this callback, which shadows the
                            // outer result bundle.
                            String url = bundle.getString("url");

                            if (!TextUtils.isEmpty(url)) {
                                HaUtils.open(context, url);
                            }

                            // The splash closes without fade whether or not a url was opened; main
                            // is not started on this path.
                            closeSplash();
                        }
                    });
                builder.execute(bundle);
            }
        });
    }

    /**
     * Milliseconds at the start of onCreate; both delayed launches read it to compute the
     * remaining splash time.
     */
    long startTime;

    @Override
    public void startActivity(Intent intent) {
        // Copies the launching Intent's data Uri onto each outgoing Intent, so main receives the
        // same link the splash was opened with.
        if (getIntent() != null && getIntent().getData() != null) {
            intent.setData(getIntent().getData());
        }
        // setFlags replaces any flags already on the Intent with these three.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        super.startActivity(intent);
    }
}
