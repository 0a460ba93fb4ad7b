package com.ha.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ha.HungryAppSdk;
import com.ha.SdkConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockScreenServiceTest {

    @After
    public void noLockScreen() {
        SdkConfig.sOnScreenStateChangedListener = null;
    }

    @Test
    public void screenOnAndOffReachTheListener() {
        Application app = RuntimeEnvironment.getApplication();
        final List<Boolean> states = new ArrayList<>();
        HungryAppSdk.config.lockScreen(app, "Lock title", "Lock text", false, new SdkConfig.ScreenStateListener() {
            @Override
            public void onScreenStateChanged(Context context, boolean on) {
                states.add(on);
            }
        });
        LockScreenService.start(app);
        Intent started = shadowOf(app).getNextStartedService();
        Service service = Robolectric.buildService(LockScreenService.class, started).create().startCommand(0, 1).get();

        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Lock title", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(false, true), states);
    }
}
