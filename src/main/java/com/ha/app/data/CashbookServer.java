package com.ha.app.data;

import android.content.Context;

import java.util.HashMap;

/**
 * 가계부: 결제 내역과 추천 게임.
 */
public final class CashbookServer extends BaseServer {

    public CashbookServer(Context context) {
        super(context);
    }

    /**
     * JSON object read by ChartResponse.valueOf ("data": {history, chart}); it also carries "config"
     * (the Bundle CashbookView.setData takes) and "recommend" (CouponData rows). Empty on failure.
     */
    public String loadPurchaseHistory() {
        return request(params("cashbook"), false);
    }

    public void downloadRecommendGame(String idx) {
        HashMap<String, Object> data = params("download_recommend");
        data.put("idx", idx);
        request(data, true);
    }
}
