/*
 * Runs one coupon request for a CouponData while a progress view covers the button. onPreExecute
 * saves and blanks the label and shows the view. doInBackground calls GameServer.getCoupon with
 * idx, whether the package was installed before, and the coupon type. onPostExecute undoes the UI
 * changes and passes the returned Bundle to ResultHandler, whose completed listener reads this
 * task's package-level fields.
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

final class GetCouponTask extends KeyedTask {
    final Button button;
    final View view;
    final Activity activity;
    final CouponData couponData;
    final String couponType;
    final boolean isOneBenefit;
    
    private String originalText;
    
    GetCouponTask(Context context, String key, Button button, View view, Activity activity, CouponData couponData, String couponType, boolean isOneBenefit) {
        super(context, true, key);
        
        this.button = button;
        this.view = view;
        this.activity = activity;
        this.couponData = couponData;
        this.couponType = couponType;
        this.isOneBenefit = isOneBenefit;
    }

    @Override
    public Object doInBackground(Object[] params) {
        GameServer server = new GameServer(activity);
        boolean isInstalledAppBefore = HaUtils.isInstalledOnce(activity, couponData.packageName);
        return server.getCoupon(couponData.idx, isInstalledAppBefore, couponType);
    }

    @Override
    public void onPostExecute(Object data) {
        super.onPostExecute(data);
        
        view.setVisibility(View.GONE);
        // The label is restored before the result is handled, so a coupon number written into the
        // button during handling is not replaced by the old label.
        button.setText(originalText);
        
        ResultHandler.with(activity)
            .failed(1, "쿠폰 발급을 실패하였습니다.\n잠시 후에 다시 시도해주세요.")
            .completed(new GetCouponResultListener(this))
            .execute((Bundle)data);
    }

    @Override
    public void onPreExecute() {
        // Concatenation stores a plain String, so any styling or icon span on the label is not
        // restored.
        originalText = "" + button.getText();
        button.setText("");
        
        view.setVisibility(View.VISIBLE);
    }
}
