package com.ha.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ha.SdkConfig;
import com.ha.installeddb.InstalledPackageDb;

/**
 * PACKAGE_ADDED: records the package in InstalledPackageDb and tells
 * SdkConfig.sOnInstalledPackageListener. An update of an installed app is not an install.
 */
public class InstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getData() == null || intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            return;
        }

        String packageName = intent.getData().getSchemeSpecificPart();
        // InstalledPackageDb keeps every package installed once, so a package not in it is new to this device
        boolean newInstall = !InstalledPackageDb.isInstalled(context, packageName);
        InstalledPackageDb.insert(context, intent.getIntExtra(Intent.EXTRA_UID, 0), packageName);

        if (SdkConfig.sOnInstalledPackageListener != null) {
            SdkConfig.sOnInstalledPackageListener.onInstalledPackage(context, packageName, newInstall);
        }
    }
}
