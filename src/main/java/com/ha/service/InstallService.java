package com.ha.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.ha.SdkConfig;
import com.ha.receiver.InstallReceiver;
import com.ha.receiver.UninstallReceiver;
import com.ha.util.DebugLog;

/**
 * From Android O on, receivers declared in the manifest no longer get PACKAGE_ADDED and
 * PACKAGE_REMOVED, so this service registers InstallReceiver and UninstallReceiver while it runs.
 * Below O the manifest receivers get them and the service is not started.
 */
public class InstallService extends Service {

    private InstallReceiver installReceiver;
    private UninstallReceiver uninstallReceiver;

    public static void start(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        try {
            context.startService(new Intent(context, InstallService.class));
        } catch (IllegalStateException e) {
            // the app is in the background (started for a broadcast): it is started on the next launch
            DebugLog.e(e.getMessage());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        installReceiver = new InstallReceiver();
        registerReceiver(installReceiver, packageFilter(Intent.ACTION_PACKAGE_ADDED));

        if (SdkConfig.sOnUninstalledPackageListener != null) {
            uninstallReceiver = new UninstallReceiver();
            registerReceiver(uninstallReceiver, packageFilter(Intent.ACTION_PACKAGE_REMOVED));
        }
    }

    private static IntentFilter packageFilter(String action) {
        IntentFilter filter = new IntentFilter(action);
        filter.addDataScheme("package");
        return filter;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(installReceiver);
        if (uninstallReceiver != null) {
            unregisterReceiver(uninstallReceiver);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
