/*
 * Splash Activity that opens the main Activity only after two gates have passed. One gate is the
 * permission check; the other is the update check followed by the subclass background work. Each
 * gate ends by calling next(): the first call only marks isReady, the second launches main, so
 * whichever finishes last triggers the launch. Launching sets the static skipSplash, so a later
 * splash in the same process goes straight to main. ResultHandler callbacks either continue to the
 * background task or open a url and finish.
 */
package com.ha.template;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.ha.net.CloseDialogConfigClient;
import com.ha.zzi.R;
import com.ha.util.DebugLog;
import com.ha.util.HaUtils;
import com.ha.util.PermissionHelper;
import com.ha.util.PreferenceHelper;
import com.ha.util.ResultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 권한, 네트워크, 업데이트 설정을 확인한 뒤 main 화면으로 진입하는 Splash Activity.
 */
public abstract class HaSplashActivity extends HaActivity {

    /**
     * 최소로 유지되는 Splash 시간
     */
    static long minIntroTime = 2000; //ms 단위이기 때문에 2초

    /**
     * Optional dialog a subclass may set. It is shown at most once, on the first onPre callback
     * reporting checked false, and the permission check is paused until it is dismissed.
     */
    protected Dialog permissionDialog;

    /**
     * Required permissions; a subclass can fill this before checkPermissions reads it, for example
     * in onPreCreate. Denying one shows a notice and finishes the splash.
     */
    protected ArrayList<String> permissions;

    /**
     * 최소 Splash 유지 시간을 설정한다.
     */
    public static final void setMinIntroTime(long time) {
        minIntroTime = time;
    }

    /**
     * 지정된 temp 화면을 끄고 다음으로 진입한다.
     *
     * @param fade 종료 시 fade 애니메이션 적용 여부
     */
    protected final void finishSplash(boolean fade) {
        // Only launchMain called from next() passes true; the error and update paths finish
        // without fade.
        fadeOnFinish = fade;
        finish();
    }

    private boolean fadeOnFinish = false;

    /**
     * fadeOnFinish인 경우 종료 시 fade 애니메이션을 적용한다.
     */
    @Override
    public final void finish() {
        super.finish();
        if (fadeOnFinish)
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * true이면 Splash를 건너뛰고 바로 main으로 이동한다.
     */
    public static boolean skipSplash = false;

    /**
     * SplashActivity가 생성되고 나기 전에 실행하기 위해서는 override해야 한다.
     */
    protected void onPreCreate(boolean skipSplash) {
    }


    @Override
    @SuppressLint("NewApi")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 권한 확인과 background 작업이 모두 끝난 뒤(두 번째 호출) main으로 이동한다.
     */
    public final void next() {
        final Class mainAct = getMainActivityClass();

        DebugLog.d();
        // Two-call gate. For example, if no permissions are requested, checkPermissions calls
        // next() during onCreate and sets isReady; the later background task's next() then
        // launches main.
        if (!isReady) {
            DebugLog.e("is not ready");

            isReady = true;
            return;
        }

        DebugLog.i("is ready");
        launchMain(mainAct, true);
    }

    /**
     * background 작업이 필요한 경우 override한다.
     * 리턴한 Bundle은 onPostExecute로 전달된다.
     */
    protected Bundle doInBackground() {
        // Runs on a background thread. The default returns null, so onPostExecute receives null
        // unless a subclass loads data here.
        return null;
    }

    /**
     * main 페이지로 이동한다.
     *
     * @param mainAct
     * @param fadeOnFinish finish 애니메이션
     */
    private final void launchMain(Class mainAct, boolean fadeOnFinish) {
        // If canPostExecute reports false, the splash just finishes without starting main.
        if (!HaUtils.canPostExecute(this)) {
            finish();
            return;
        }

        if (mainAct != null) {
            // Set before starting main, so any later creation of the splash in this process takes
            // the skip path in onCreate.
            skipSplash = true;
            HaUtils.startActivity(this, mainAct, getIntent());
        }

        // Finishes even when mainAct is null, so a subclass returning null just closes the splash.
        finishSplash(fadeOnFinish);
    }

    /**
     * MainActivity Class를 리턴한다.
     *
     * @return MainActivity.class
     */
    protected abstract Class getMainActivityClass();

    /**
     * next()가 이미 한 번 호출되었는지 여부.
     */
    private boolean isReady = false;

    /**
     * 첫번째 실행을 위한 permission.
     */
    private ArrayList<String> firstRunPermissions;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // Reset on each creation because next() counts this instance's own two calls.
        isReady = false;
        //최소 지연시간을 두기위해 필요함.
        startTime = System.currentTimeMillis();

        // Runs before super.onCreate and before the permission list is read, so a subclass can add
        // permissions or change skipSplash here.
        onPreCreate(skipSplash);

        super.onCreate(savedInstanceState);

        if (skipSplash) {
            DebugLog.d("skip SplashActivity");
            DebugLog.d("data : " + getIntent().getData());

            // Skip path: no layout, permissions or update check, and main opens without fade.
            launchMain(getMainActivityClass(), false);
            return;
        }

        HaUtils.isFirst = true;

        // Permissions are checked before the layout and network check. With nothing to request,
        // this calls next() at once, which only marks the first gate.
        checkPermissions();

        //splash layout 입력을 위해
        setContentView(R.layout.activity_splash);

        // Subclass hook that runs after the splash layout is set and before the network check.
        onPostCreate();

        // Network 검사
        if (!HaUtils.isNetworkConnected(getApplicationContext())) {
            // Offline, dismissing the dialog finishes the splash. Neither the update check nor the
            // background task runs, so main is never launched.
            HaUtils.showDialog(this, "네트워크 연결 중 오류가 발생했습니다.\n네트워크 연결 상태 확인 후 재실행해주세요.", "네트워크 오류")
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finishSplash(false);
                        }
                    });
            return;
        }

        //init
        HaUtils.clearGoogleAdId(this);
        HaUtils.initGoogleAdIdInBackground(this);

        HaUtils.parallelExecuteAsyncTask(new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] param) {
                // Runs on the background thread ahead of the update check.
                HaUtils.getGooglePlayVersion(HaSplashActivity.this);

                // 안드로이드 업데이트를 위한 설정을 가져온다.
                return new CloseDialogConfigClient(HaSplashActivity.this).checkUpdate();
            }

            @Override
            protected void onPostExecute(Object result) {
                // Each of the three callbacks either continues to startBackgroundTask or opens an
                // optional url and finishes without fade.
                final Bundle bundle = (Bundle) result;
                ResultHandler.with(HaSplashActivity.this)
                        .dialogEvent(new ResultHandler.DialogEventListener() {
                            @Override
                            public boolean onDialogEvent(Context context,
                                                         DialogInterface dialog,
                                                         DialogAction action,
                                                         int resultCode,
                                                         Bundle bundle) {

                                // Only result code 2 with CANCEL continues into the app. For
                                // example, code 1 with any action, or code 2 with another action,
                                // opens the url if present and closes the splash.
                                if (resultCode == 2 && action == DialogAction.CANCEL) {
                                    startBackgroundTask();
                                } else {
                                    String url = bundle.getString("url");
                                    if (!TextUtils.isEmpty(url)) {
                                        HaUtils.open(HaSplashActivity.this, url);
                                    }

                                    finishSplash(false);
                                }

                                return true;
                            }
                        })
                        .confirmEvent(new ResultHandler.ConfirmEventListener() {
                            @Override
                            public boolean onConfirmEvent(Context context, DialogInterface dialog,
                                                          ConfirmAction action, int resultCode,
                                                          Bundle bundle) {

                                // Here any action other than YES with code 2 continues, for
                                // example NO. YES, or any other code, opens the url and finishes.
                                if (resultCode == 2 && action != ConfirmAction.YES) {
                                    startBackgroundTask();
                                } else {
                                    String url = bundle.getString("url");
                                    if (!TextUtils.isEmpty(url)) {
                                        HaUtils.open(HaSplashActivity.this, url);
                                    }

                                    finishSplash(false);
                                }

                                return true;
                            }
                        })
                        .completed(new ResultHandler.CompletedListener() {
                            @Override
                            public void onCompleted(Context context, int resultCode, int requestCode,
                                                    Bundle bundle) {
                                // Any result code other than 1 continues to the background task;
                                // code 1 does nothing further here.
                                if (resultCode != 1) {
                                    startBackgroundTask();
                                }
                            }
                        })
                        .execute(bundle);
            }
        });
    }

    /**
     * backgroud 작업시작!
     */
    final void startBackgroundTask() {
        // Second gate: subclass doInBackground runs off the UI thread, then the remaining minimum
        // splash time passes, then onPostExecute and next() run.
        HaUtils.parallelExecuteAsyncTask(new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                return HaSplashActivity.this.doInBackground();
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);

                final Bundle bundle = (Bundle) result;
                // For example, a 2000 ms minimum with 1200 ms since onCreate leaves 800 ms. Past
                // 2000 ms the negative value is clamped to 0.
                long limit = minIntroTime - (System.currentTimeMillis() - startTime);

                if (limit < 0) {
                    limit = 0;
                }

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!HaUtils.canPostExecute(HaSplashActivity.this)) {
                            HaSplashActivity.this.finish();
                            return;
                        }

                        // A subclass returning true keeps the splash open. Since launchMain is
                        // private, it must call next() itself to reach main.
                        if (HaSplashActivity.this.onPostExecute(bundle))
                            return;

                        next();
                    }
                }, limit);
            }
        });
    }

    /**
     * 강제로 모든 권한을 체크한다.
     * 체크시 Dialog를 한번만 사용하기 때문에 조심해서 사용.
     */
    private void checkPermissions() {
        /**
         * permissions의 null초기화를 방지하기 위해.
         */
        // The list always exists after this check, so the loops below never iterate a null list.
        if (permissions == null)
            permissions = new ArrayList<>();

        /**
         * firstRunPermissions의 null초기화를 방지하기 위해.
         */
        if (firstRunPermissions == null)
            firstRunPermissions = new ArrayList<>();

        // Final local copies, so the anonymous callbacks below can read them.
        final List firstRun = firstRunPermissions;
        // Combined request list: permissions first, then first-run permissions on the first run.
        // Its size tells onPost which callback is the last.
        final ArrayList<String> requested = new ArrayList<>();

        for (String permission : permissions) {
            requested.add(permission);
        }

        /**
         * 첫번째 실행시에 한해서만 뒤에 따라오는 permission을 허용한다.
         */
        if (PreferenceHelper.with(HaSplashActivity.this).get(PreferenceHelper.PREF_FIRST, true)) {
            // Added only while PREF_FIRST, read with a default of true, is still true; onPost
            // stores false after the last permission.
            for (String permission : firstRunPermissions) {
                requested.add(permission);
            }
        }

        if (requested.size() == 0) {
            next();
            return;
        }

        final PermissionHelper helper = new PermissionHelper(this);
        helper
                .set(requested)
                .onPre(new PermissionHelper.PermissionCallback() {

                    // Per-callback flag, so permissionDialog is shown at most once.
                    boolean first = true;

                    @Override
                    public void onCheckedPermission(Activity activity, int index, String permission, boolean checked) {
                        if (checked)
                            return;

                        if (!first)
                            return;

                        first = false;

                        if (permissionDialog == null)
                            return;

                        // The check is paused while the dialog shows and resumed from its dismiss
                        // listener.
                        helper.pause();
                        permissionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                helper.resume();
                            }
                        });
                        permissionDialog.show();
                    }
                })
                .onPost(new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onCheckedPermission(Activity activity, int index, String permission, boolean checked) {

                        /**
                         * 첫 실행용이 아닌 permission을 거부하면 앱을 종료한다.
                         */
                        boolean isRequired = true;

                        // A permission found in the first-run list is optional; any other one is
                        // required.
                        for (Object o : firstRun) {
                            if (permission.equals(o)) {
                                isRequired = false;
                                break;
                            }
                        }

                        // Denying a required permission pauses the check and finishes the splash
                        // once the notice is dismissed; next() is not called.
                        if (!checked && isRequired) {

                            helper.pause();

                            HaUtils.showDialog(HaSplashActivity.this, "필수 권한 거부 시 앱을 이용하실 수 없습니다")
                                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialogInterface) {
                                            finish();
                                        }
                                    });
                            return;
                        }

                        // Only the callback for the last index continues. For example, with 3
                        // requested, indices 0 and 1 return here and index 2 goes on.
                        if (index + 1 < requested.size()) {
                            return;
                        }

                        // After 1 second, the first run is marked done and the permission gate
                        // reports through next().
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                PreferenceHelper.with(HaSplashActivity.this).put(PreferenceHelper.PREF_FIRST, false);

                                /**
                                 * 다음 화면으로 이동한다.
                                 */
                                next();
                            }
                        }, 1000);
                    }
                })
                .checkPermission();
    }

    /**
     * SplashActivity의 동작이 끝이 나고 다음 액티비티로 진행할지를 결정한다.
     *
     * @return true인 경우 next()를 호출하지 않는다.
     * false이면 next()로 다음 화면으로 이동한다.
     */
    protected boolean onPostExecute(Bundle bundle) {
        // Default false lets startBackgroundTask call next() right away.
        return false;
    }

    protected void onPostCreate() {

    }

    /**
     * Milliseconds at the start of onCreate; startBackgroundTask subtracts the elapsed time from
     * minIntroTime.
     */
    long startTime;

}
