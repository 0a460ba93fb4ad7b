package com.ha.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.ha.installeddb.InstalledPackageDb;
import com.ha.service.InstallService;
import com.ha.util.HaUtils;
import com.ha.util.PreferenceHelper;
import com.ha.zzi.TestServer;
import com.ha.zzi.ZziConstants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** Installed packages and app play reach the server through the receivers the manifest registers. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundReceiversTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The server's n-th record (from 1) of this user under key (installs, plays), polled until it shows up. */
    private static JSONObject record(String key, String user, int n) throws Exception {
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            JSONArray list = TestServer.state().getJSONArray(key);
            int found = 0;
            for (int j = 0; j < list.length(); j++) {
                if (list.getJSONObject(j).optString("userid").equals(user) && ++found == n) return list.getJSONObject(j);
            }
            Thread.sleep(20);
        }
        return null;
    }

    private void packageAdded(String pkg) {
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)).putExtra(Intent.EXTRA_UID, 10123));
    }

    @Test
    public void installBroadcastReachesServer() throws Exception {
        PreferenceHelper.with(app).put(ZziConstants.KEY_USER_ID, "bg-install-user");
        // From O on, package broadcasts reach only the receivers of InstallService, which HungryAppSdk.init starts
        Robolectric.buildService(InstallService.class).create();
        packageAdded("com.example.newgame");

        JSONObject install = record("installs", "bg-install-user", 1);
        assertNotNull(install);
        assertEquals("com.example.newgame", install.getString("pkg"));
        assertEquals("1", install.getString("status_changed"));
        assertTrue(InstalledPackageDb.isInstalled(app, "com.example.newgame"));

        // installed once before on this device: not new
        packageAdded("com.example.newgame");
        assertEquals("0", record("installs", "bg-install-user", 2).getString("status_changed"));
    }

    @Test
    public void appPlayReportsPlayTime() throws Exception {
        PreferenceHelper.with(app).put(ZziConstants.KEY_USER_ID, "bg-play-user");
        HaUtils.startAppPlay(app, "com.example.playgame", 90_000L, "stage1");
        assertTrue(HaUtils.isAppPlay(app));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());

        JSONObject play = record("plays", "bg-play-user", 1);
        assertNotNull(play);
        assertEquals("com.example.playgame", play.getString("pkg"));
        assertEquals("90", play.getString("play_time"));
        assertEquals("stage1", play.getString("play_item"));
        assertFalse(HaUtils.isAppPlay(app));
    }
}
