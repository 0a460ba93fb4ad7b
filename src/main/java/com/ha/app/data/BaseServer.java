package com.ha.app.data;

import android.content.Context;
import android.os.Bundle;

import com.ha.net.HttpManager;
import com.ha.util.BundleUtils;
import com.ha.util.PreferenceHelper;
import com.ha.zzi.ZziConstants;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.HashMap;

/**
 * ZZI 서버 클라이언트 틀: 모든 요청은 ZziConstants.SERVER로 mode와 로그인한 사용자 id를 보낸다.
 * 배너, 게임 플레이, 푸시 id, 화면 문구, 포인트, 닉네임, 버전 정보를 다룬다.
 */
public class BaseServer extends HttpManager {

    public BaseServer(Context context) {
        super(context);
    }

    @Override
    protected final String getServerUrl() {
        return ZziConstants.SERVER;
    }

    @Override
    protected final HashMap<String, Object> getDefaultData() {
        HashMap<String, Object> data = new HashMap<>();
        data.put("userid", PreferenceHelper.with(context).get(ZziConstants.KEY_USER_ID));
        return data;
    }

    protected static HashMap<String, Object> params(String mode) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("mode", mode);
        return data;
    }

    protected final Bundle requestBundle(HashMap<String, Object> data, boolean post) {
        return BundleUtils.valueOf(request(data, post));
    }

    /**
     * null when the reply is empty (connection failure) or not a JSON array.
     */
    protected static JSONArray arrayOf(String text) {
        try {
            return new JSONArray(text);
        } catch (JSONException e) {
            return null;
        }
    }

    public String loadBanner(String idx) {
        HashMap<String, Object> data = params("banner");
        data.put("idx", idx);
        return request(data, false);
    }

    public String loadBannerList(String group) {
        HashMap<String, Object> data = params("banner_list");
        data.put("group", group);
        return request(data, false);
    }

    public void clickBanner(String idx, String group) {
        HashMap<String, Object> data = params("banner_click");
        data.put("idx", idx);
        data.put("group", group);
        request(data, true);
    }

    public Bundle playGame(String packageName, String playTime, String playItem) {
        HashMap<String, Object> data = params("play_game");
        data.put("pkg", packageName);
        data.put("play_time", playTime);
        if (playItem != null) data.put("play_item", playItem);
        return requestBundle(data, true);
    }

    public void updateGCMId(String regId) {
        HashMap<String, Object> data = params("update_gcm_id");
        data.put("gcmid", regId);
        request(data, true);
    }

    /**
     * 화면 문구 묶음 (login_activity, signout_dialog, auto_reserve)
     */
    public Bundle getBundle(String name) {
        HashMap<String, Object> data = params("bundle");
        data.put("name", name);
        return requestBundle(data, false);
    }

    public Bundle getPoint() {
        return requestBundle(params("point"), false);
    }

    public Bundle getNickname() {
        return requestBundle(params("nickname"), false);
    }

    /**
     * result는 업데이트 단계 (0: 최신)
     */
    public Bundle getVersion(int marketVersionCode) {
        HashMap<String, Object> data = params("version");
        data.put("market_version", String.valueOf(marketVersionCode));
        return requestBundle(data, false);
    }
}
