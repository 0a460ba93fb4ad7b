package com.ha.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * HungryAppSdk.init sends com.ha.action.AVOID_SMART_MANAGER here; receiving it is all it takes.
 */
public class AvoidSmartManagerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
