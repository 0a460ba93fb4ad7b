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
	public void onCompleted(Context context, int resultCode, int what, Bundle data) {
		// Only result code 1 triggers the reload; other codes leave the views as they are.
		if(resultCode == 1){
			task.owner.loadGameDetailView();
		}
	}
}
