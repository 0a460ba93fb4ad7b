package com.ha.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.os.Bundle;

import com.ha.util.BundleUtils;
import com.ha.util.HaUtils;
import com.ha.zzi.TestServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CloseDialogConfigClientTest {

    @Test
    public void sdkCallsAnswerFromTheStandIn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        JSONObject state = TestServer.state();

        Bundle update = new CloseDialogConfigClient(app).checkUpdate();
        assertNotNull(update);
        // the market holds the running version: no update
        assertFalse(BundleUtils.getBoolean(update, "result", true));
        assertEquals(state.getJSONObject("market_versions").getString(app.getPackageName()), HaUtils.getGooglePlayVersion(app));
        assertEquals(state.getJSONObject("ip_location").getString("loc"), new CloseDialogConfigClient(app).getIpLocation().getString("loc"));
        assertEquals("127.0.0.1", HaUtils.getIp(app));
    }

    @Test
    public void serverSettingReplacesSchemeHostAndPortOnly() {
        String server = System.getProperty("zzi.server");
        assertEquals(server + "/zzi/zzi_srv.php?mode=a&b=c", HttpManager.resolveUrl("https://user@m.host.example:8443/zzi/zzi_srv.php?mode=a&b=c"));
        assertEquals(server + "?x=http://other.example/", HttpManager.resolveUrl("http://m.host.example?x=http://other.example/"));
    }
}
