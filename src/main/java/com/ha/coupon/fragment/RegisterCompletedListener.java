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
	public void onCompleted(Context context, int resultCode, int what, Bundle data) {
		// Only result code 1 triggers the reload; other codes leave the views as they are.
		if(resultCode == 1){
			task.owner.loadGameDetailView();
		}
	}
}
