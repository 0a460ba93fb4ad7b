package com.ha.coupon.fragment;

import android.content.Context;
import android.os.Bundle;

import com.ha.util.ResultHandler;

/**
 * Reloads reviews after registration so the form switches into edit mode.
 */
final class RegisterCompletedListener implements ResultHandler.CompletedListener {
	final RegisterReviewTask task;

	RegisterCompletedListener(RegisterReviewTask registerReviewTask) {
		super();
		task = registerReviewTask;
	}

	@Override
	public void onCompleted(Context context, int resultCode, int alertType, Bundle data) {
		// Only RESULT_SUCCESS triggers the reload; other codes leave the views as they are.
		if(resultCode == ResultHandler.RESULT_SUCCESS){
			task.owner.loadGameDetailView();
		}
	}
}
