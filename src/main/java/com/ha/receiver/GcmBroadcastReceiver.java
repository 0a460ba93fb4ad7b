package com.ha.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ha.util.GcmManager;

/**
 * Receives push messages, and the reserved pushes that GcmManager sets by alarm, and hands them
 * to GcmManager.showNotification.
 */
public class GcmBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        GcmManager.with(context).showNotification(intent);
    }
}
