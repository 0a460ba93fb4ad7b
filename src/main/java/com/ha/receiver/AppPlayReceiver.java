package com.ha.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ha.HungryAppSdk;
import com.ha.util.PreferenceHelper;

/**
 * The alarm set by HaUtils.startAppPlay fires here once the play time has passed. The play state
 * is cleared and the play time in seconds goes to SdkConfig.onPlayedApp with the data given to
 * startAppPlay.
 */
public class AppPlayReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PreferenceHelper preferenceHelper = PreferenceHelper.with(context);
        String packageName = preferenceHelper.get(PreferenceHelper.PREF_APP_PLAY_PACKAGE_NAME);
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        String data = preferenceHelper.get(PreferenceHelper.PREF_APP_PLAY_DATA);

        preferenceHelper.put(PreferenceHelper.PREF_APP_PLAY_PACKAGE_NAME, "");
        preferenceHelper.put(PreferenceHelper.PREF_APP_PLAY_DATA, "");

        HungryAppSdk.config.onPlayedApp(context, packageName, intent.getIntExtra("play_time", 0), data);
    }
}
