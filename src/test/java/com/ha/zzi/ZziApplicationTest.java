package com.ha.zzi;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZziApplicationTest {
    @Test
    public void startFromManifestInitialisesSdkAndChannels() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ZziApplication);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel("gcm"));
        assertNotNull(manager.getNotificationChannel("gcm_no_alert"));
    }
}
