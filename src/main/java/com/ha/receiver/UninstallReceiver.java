package com.ha.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ha.SdkConfig;

/**
 * PACKAGE_REMOVED: tells SdkConfig.sOnUninstalledPackageListener. The removal half of an update is
 * skipped.
 */
public class UninstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getData() == null || intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            return;
        }

        if (SdkConfig.sOnUninstalledPackageListener != null) {
            SdkConfig.sOnUninstalledPackageListener.onUninstalledPackage(context, intent.getData().getSchemeSpecificPart());
        }
    }
}
