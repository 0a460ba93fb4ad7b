/*
 * Applies a finished pre-reservation to the shared CouponData and redraws it with setCouponView.
 * For result code 1, the new state, parsed from a string here, and a non-empty coup_no are stored;
 * the one-benefit fields are left alone.
 */
package com.ha.zzi.model;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ha.util.ResultHandler;

final class ReserveGameResultListener implements ResultHandler.CompletedListener {
    final ReserveGameTask task;

    ReserveGameResultListener(ReserveGameTask task) {
        this.task = task;
    }

    @Override
    public void onCompleted(Context context, int what, int result, Bundle data) {
        switch (what) {
        case 1:
            String couponNo = data.getString("coup_no");
            String state = data.getString("coup_state");

            // -999 stands for a missing or non-numeric state, which keeps the current state
            // unchanged.
            int coupState = -999;
            try {
                if (!TextUtils.isEmpty(state)) {
                    coupState = Integer.parseInt(state);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            if (coupState != -999) {
                task.couponData.coupState = coupState;
            }
            
            if (!TextUtils.isEmpty(couponNo)) {
                task.couponData.coupon = couponNo;
            }
            
            // With a null side button, only the coupon button and the progress container are
            // reset.
            CouponData.setCouponView(task.activity, task.couponData, task.button, task.view, null);
            break;
        }
    }
}
