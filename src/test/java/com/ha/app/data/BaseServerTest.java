package com.ha.app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ha.HungryAppSdk;
import com.ha.SdkConfig;
import com.ha.util.BannerManager;
import com.ha.util.BundleUtils;
import com.ha.util.HaUtils;
import com.ha.zzi.TestServer;
import com.ha.zzi.model.CheckItem;
import com.ha.zzi.model.VersionData;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BaseServerTest {

    @Test
    public void versionComparesTheMarketVersionTheAppSends() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // as the splash loads it: market version from the SDK call, then the zzi server
        VersionData version = VersionData.valueOf(VersionData.loadVersion(app));
        assertEquals("0", version.result);
        assertEquals(TestServer.state().getJSONObject("version").getString("version_text"), version.versionText);

        assertEquals("1", new BaseServer(app).getVersion(HaUtils.getAppVersion(app) + 1).getString("result"));
    }

    @Test
    public void bundlesCarryTheKeysTheirScreensRead() throws Exception {
        BaseServer server = new BaseServer(RuntimeEnvironment.getApplication());
        Bundle login = server.getBundle("login_activity");
        for (String key : new String[]{"login_msg", "nickname_label", "nickname_hint", "phone_label", "phone_hint",
                "secure_hint", "secure_msg", "policy1_label", "policy2_label", "policy3_label", "start_button"}) {
            assertFalse(key, TextUtils.isEmpty(login.getString(key)));
        }
        ArrayList<Bundle> genres = server.getBundle("auto_reserve").getParcelableArrayList("auto_reserve");
        CheckItem first = CheckItem.valueOf(genres.get(0));
        assertFalse(TextUtils.isEmpty(first.text));
        assertFalse(TextUtils.isEmpty(first.value));
        // its list of objects turns back into JSON
        assertEquals(first.text, BundleUtils.toJson(server.getBundle("auto_reserve")).getJSONArray("auto_reserve").getJSONObject(0).getString("text"));
    }

    @Test
    public void bannerClickIsCounted() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SdkConfig.BannerProvider banners = HungryAppSdk.config.getBannerConfig();
        BannerManager.BannerItem item = BannerManager.BannerItem.listOf(banners.getBannerListJson(app, "zzi_banner_setting")).get(0);

        int before = clicks(item.idx);
        banners.clickBanner(app, "zzi_banner_setting", item);
        assertEquals(before + 1, clicks(item.idx));
    }

    private static int clicks(String idx) throws Exception {
        JSONArray list = TestServer.state().getJSONArray("banners");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("idx").equals(idx)) return list.getJSONObject(i).getInt("clicks");
        }
        throw new AssertionError("no banner " + idx);
    }
}
