package com.ha.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.ha.HungryAppSdk;
import com.ha.SdkConfig;
import com.ha.util.GcmManager;
import com.ha.util.PreferenceHelper;

/**
 * A foreground service that listens for the screen turning on and off and passes it to
 * SdkConfig.sOnScreenStateChangedListener. Its notification, on the lock_screen channel, shows
 * the title and message given to SdkConfig.lockScreen.
 */
public class LockScreenService extends Service {

    private static final int NOTIFICATION_ID = 7777;

    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (SdkConfig.sOnScreenStateChangedListener != null) {
                SdkConfig.sOnScreenStateChangedListener.onScreenStateChanged(context, Intent.ACTION_SCREEN_ON.equals(intent.getAction()));
            }
        }
    };

    public static void start(Context context) {
        Intent intent = new Intent(context, LockScreenService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        PreferenceHelper preferenceHelper = PreferenceHelper.with(this, HungryAppSdk.PREF_NAME);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "lock_screen")
                .setContentTitle(preferenceHelper.get("lock_screen_notification_title"))
                .setContentText(preferenceHelper.get("lock_screen_notification_msg"));
        GcmManager.setNotificationIcon(this, builder);
        startForeground(NOTIFICATION_ID, builder.build());

        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
