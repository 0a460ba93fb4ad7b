/*
 * Runs one pre-reservation with the same sequence as GetCouponTask: blank the label and show the
 * progress view, call GameServer.reserveGame with idx and whether the package was installed
 * before, then restore the UI and pass the returned Bundle to ResultHandler with
 * ReserveGameResultListener.
 */
package com.ha.zzi.model;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ha.util.HaUtils;
import com.ha.util.KeyedTask;
import com.ha.util.ResultHandler;
import com.ha.app.data.GameServer;

final class ReserveGameTask extends KeyedTask {
    final Button button;
    final View view;
    final Activity activity;
    final CouponData couponData;
    
    private String originalText;
    
    ReserveGameTask(Context context, String key, Button button, View view, Activity activity, CouponData couponData) {
        super(context, true, key);
        this.button = button;
        this.view = view;
        this.activity = activity;
        this.couponData = couponData;
    }

    @Override
    public Object doInBackground(Object[] params) {
        GameServer server = new GameServer(activity);
        boolean isInstalledAppBefore = HaUtils.isInstalledOnce(activity, couponData.packageName);
        return server.reserveGame(couponData.idx, isInstalledAppBefore);
    }

    @Override
    public void onPostExecute(Object data) {
        super.onPostExecute(data);
        
        view.setVisibility(View.GONE);
        // Restored first, so text set while handling the result is kept.
        button.setText(originalText);
        
        ResultHandler.with(activity)
            .failed(1, "사전 예약을 실패하였습니다.\n잠시 후에 다시 시도해주세요.")
            .completed(new ReserveGameResultListener(this))
            .execute((Bundle)data);
    }

    @Override
    public void onPreExecute() {
        // Kept as a plain String, so spans on the label are lost when it is restored.
        originalText = "" + button.getText();
        button.setText("");
        
        view.setVisibility(View.VISIBLE);
    }
}
