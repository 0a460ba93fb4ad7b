package com.ha.app.data;

import android.content.Context;
import android.os.Bundle;

import com.ha.zzi.model.CouponData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 사전 예약, 등급 쿠폰, 설치 기록.
 */
public final class GameServer extends BaseServer {

    public GameServer(Context context) {
        super(context);
    }

    /**
     * @param type CouponData.EVENT_TYPE_* (0, 1, 10, 11)
     * @return null when the server could not be reached
     */
    public ArrayList<CouponData> loadGameList(int type) {
        HashMap<String, Object> data = params("game_list");
        data.put("type", String.valueOf(type));
        return CouponData.listOf(request(data, false));
    }

    public CouponData loadGameDetail(String idx) {
        HashMap<String, Object> data = params("game_detail");
        data.put("idx", idx);
        return CouponData.valueOf(request(data, false));
    }

    public Bundle reserveGame(String idx, boolean installedBefore) {
        HashMap<String, Object> data = params("reserve");
        data.put("idx", idx);
        data.put("installed_before", installedBefore ? "1" : "0");
        return requestBundle(data, true);
    }

    /**
     * @param type null for the regular coupon, "o" for the one-benefit coupon
     */
    public Bundle getCoupon(String idx, boolean installedBefore, String type) {
        HashMap<String, Object> data = params("get_coupon");
        data.put("idx", idx);
        data.put("installed_before", installedBefore ? "1" : "0");
        if (type != null) data.put("type", type);
        return requestBundle(data, true);
    }

    public Bundle setUsedCoupon(String idx, boolean used) {
        HashMap<String, Object> data = params("use_coupon");
        data.put("idx", idx);
        data.put("used", used ? "1" : "0");
        return requestBundle(data, true);
    }

    public void downloadGame(String idx) {
        HashMap<String, Object> data = params("download_game");
        data.put("idx", idx);
        request(data, true);
    }

    public Bundle installGame(String packageName, boolean statusChanged) {
        HashMap<String, Object> data = params("install_game");
        data.put("pkg", packageName);
        data.put("status_changed", statusChanged ? "1" : "0");
        return requestBundle(data, true);
    }
}
