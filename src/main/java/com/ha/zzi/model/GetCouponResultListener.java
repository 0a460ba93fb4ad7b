/*
 * Applies a finished coupon request to the shared CouponData and redraws its button. Only result
 * code 1 is handled: coup_no and coup_state are read from the bundle and written to the
 * one-benefit or the regular fields, depending on the task. setOneCouponView or setCouponView then
 * redraws.
 */
package com.ha.zzi.model;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ha.util.BundleUtils;
import com.ha.util.ResultHandler;

final class GetCouponResultListener implements ResultHandler.CompletedListener {
    final GetCouponTask task;

    GetCouponResultListener(GetCouponTask task) {
        this.task = task;
    }

    @Override
    public void onCompleted(Context context, int what, int result, Bundle data) {
        switch (what) {
        case 1:
            String couponNo = data.getString("coup_no");

            // -999 stands for a missing state, which leaves the current one in place.
            int coupState = BundleUtils.getInt(data, "coup_state", -999);
            
            if (coupState != -999) {
                if (task.isOneBenefit) {
                    task.couponData.oneState = coupState;
                } else {
                    task.couponData.coupState = coupState;
                }
            }
            
            if (!TextUtils.isEmpty(couponNo)) {
                if (task.isOneBenefit) {
                    task.couponData.oneCoupon = couponNo;
                } else {
                    task.couponData.coupon = couponNo;
                }
            }
            
            if (task.isOneBenefit) {
                // With a null container and text view, only the button is updated. setCouponView
                // receives a null side button, so the side button on screen keeps its state.
                CouponData.setOneCouponView(task.activity, task.couponData, null, null, task.button, task.view);
            } else {
                CouponData.setCouponView(task.activity, task.couponData, task.button, task.view, null);
            }
            break;
        }
    }
}
