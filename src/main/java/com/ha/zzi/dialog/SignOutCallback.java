/*
 * On a successful sign-out result, clears the stored user id and the in-memory user data. It then
 * closes the dialog and finishes the activity together with its affinity.
 */
package com.ha.zzi.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.ha.util.PreferenceHelper;
import com.ha.util.ResultHandler;
import com.ha.zzi.ZziApplication;
import com.ha.zzi.ZziConstants;
import com.ha.app.util.WebUtils;

final class SignOutCallback implements ResultHandler.CompletedListener {
	final SignOutTask task;
	
	SignOutCallback(SignOutTask task) {
		this.task = task;
	}
	
	@Override
	public void onCompleted(Context context, int closeCode, int popupType, Bundle result) {
		// Any other close code changes nothing, and the dialog stays open.
		if(closeCode != 1)
			return;
		
		PreferenceHelper.with(context.getApplicationContext()).put(ZziConstants.KEY_USER_ID, "");
		ZziApplication.userData = null;
		
		// The sign-out state is cleared before this check, so it holds even when the activity can
		// no longer be used.
		if(WebUtils.canPostExecute(task.dialog.activity)) {
			task.dialog.dismiss();
			ActivityCompat.finishAffinity(task.dialog.activity);
		}
	}
}
