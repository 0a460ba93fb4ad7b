package com.ha.coupon.fragment;

import android.content.Context;
import android.os.Bundle;

import com.ha.util.ResultHandler;

/**
 * Reloads reviews after an edit so the list shows the changed text and rating.
 */
final class ModifyCompletedListener implements ResultHandler.CompletedListener {
	final ModifyReviewTask task;

	ModifyCompletedListener(ModifyReviewTask modifyReviewTask) {
		super();
		task = modifyReviewTask;
	}

	@Override
	public void onCompleted(Context context, int resultCode, int alertType, Bundle data) {
		// Only RESULT_SUCCESS triggers the reload; other codes leave the views as they are.
		if(resultCode == ResultHandler.RESULT_SUCCESS){
			task.owner.loadGameDetailView();
		}
	}
}
