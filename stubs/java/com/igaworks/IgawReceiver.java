// Stand-in for the IgaWorks analytics SDK (not served here): only what this app calls.
package com.igaworks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Takes the install referrer broadcast; nothing is reported here. */
public class IgawReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
