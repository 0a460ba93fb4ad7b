package com.ha.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesUtilLight;
import com.ha.dialog.PushMessage;
import com.ha.zzi.TestServer;
import com.ha.zzi.ZziConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** Push: GCM registration to the server, a received push to a notification, reserved pushes by alarm. */
@RunWith(RobolectricTestRunner.class)
public class GcmManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** A push as GCM delivers it to the manifest's GcmBroadcastReceiver. */
    private void push(int id, String title, String type, String reserve) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("title", title).putExtra("message", title + "!").putExtra("notification_id", String.valueOf(id));
        if (type != null) intent.putExtra("type", type);
        if (reserve != null) intent.putExtra("reserve", reserve);
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Notification> shown() {
        return shadowOf(notifications).getAllNotifications();
    }

    private static String title(Notification notification) {
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    @Test
    public void pushBecomesNotificationWithItsTitle() {
        push(1, "New game", null, null);
        assertEquals(1, shown().size());
        assertEquals("New game", title(shown().get(0)));
        assertEquals("New game!", String.valueOf(shown().get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    @Test
    public void ongoingMessageStaysOngoingThroughItsIntent() {
        PushMessage message = new PushMessage();
        message.id = 7;
        message.message = "Live now";
        message.ongoing = true;
        GcmManager.with(app).showNotification(message.toIntent());
        assertTrue((shadowOf(notifications).getNotification(7).flags & Notification.FLAG_ONGOING_EVENT) != 0);
    }

    @Test
    public void pushSwitchesDropPushes() {
        PreferenceHelper.with(app).put(ZziConstants.KEY_PUSH_ENABLE, false);
        push(1, "Plain", null, null);
        push(2, "Talk", "community", null);
        PreferenceHelper.with(app).put(ZziConstants.KEY_PUSH_ENABLE, true);
        PreferenceHelper.with(app).put(ZziConstants.KEY_PUSH_COMMUNITY_ENABLE, false);
        push(3, "Talk again", "community", null);
        push(4, "Plain again", null, null);
        assertEquals(2, shown().size());
        assertEquals("Talk", title(shadowOf(notifications).getNotification(2)));
        assertEquals("Plain again", title(shadowOf(notifications).getNotification(4)));
    }

    @Test
    public void reservedPushWaitsForItsAlarm() {
        long at = System.currentTimeMillis() + 3600_000L;
        push(5, "Later", null, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(at)));
        assertEquals(0, shown().size());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(at / 1000, alarm.triggerAtTime / 1000);
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shown().size());
        assertEquals("Later", title(shown().get(0)));
    }

    @Test
    public void registrationReachesServer() throws Exception {
        installPlayServices();
        String device = HaUtils.getUniqueId(app);
        // as MainActivity.onCreate does
        GcmManager.with(app).register();
        String id = "";
        for (int i = 0; i < 500 && id.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            id = TestServer.state().getJSONObject("push_ids").optString(device);
        }
        assertTrue(id.startsWith("gcm-"));
        assertEquals(id, GcmManager.with(app).getGcmId());
    }

    /** Play Store and Play services as a device has them, signed with the certificate the library checks. */
    private void installPlayServices() throws Exception {
        Field certs = Class.forName("com.google.android.gms.common.zzh").getDeclaredField("zzx");
        certs.setAccessible(true);
        Method bytes = Class.forName("com.google.android.gms.common.zze").getDeclaredMethod("getBytes");
        bytes.setAccessible(true);
        Signature google = new Signature((byte[]) bytes.invoke(((Object[]) certs.get(null))[0]));
        for (String pkg : new String[]{"com.android.vending", "com.google.android.gms"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.versionCode = GooglePlayServicesUtilLight.GOOGLE_PLAY_SERVICES_VERSION_CODE;
            info.signatures = new Signature[]{google};
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        // no advertising-id service here
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
    }
}
