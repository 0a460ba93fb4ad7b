// Stand-in for play-services-gcm (not served here): only what this app calls.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

/** Registration answers at once with an id derived from the sender ids and the package name. */
public class GoogleCloudMessaging {
    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getApplicationContext());
    }

    public String register(String... senderIds) throws IOException {
        String key = context.getPackageName() + ":" + android.text.TextUtils.join(",", senderIds);
        return "gcm-" + Integer.toHexString(key.hashCode());
    }

    public void unregister() throws IOException {
    }
}
