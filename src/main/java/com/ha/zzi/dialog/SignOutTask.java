/*
 * Sends the typed confirmation text to the sign-out call in the background. It routes the Bundle
 * result through ResultHandler to SignOutCallback.
 */
package com.ha.zzi.dialog;

import android.app.Activity;
import android.os.Bundle;

import com.ha.util.ResultHandler;
import com.ha.app.data.AccountServer;
import com.ha.app.util.ProgressTask;

final class SignOutTask extends ProgressTask {
	final SignOutDialog dialog;
	
	SignOutTask(SignOutDialog dialog, Activity activity, String msg) {
		super(activity, msg, true);
		this.dialog = dialog;
	}
	
	@Override
	protected Object doInBackground(Object... values) {
		AccountServer server = new AccountServer(dialog.activity);
		return server.signOut(dialog.input.getText().toString());
	}
	
	@Override
	public void onPostExecute(Object o) {
		Bundle result = (Bundle)o;
		super.onPostExecute(result);
		// Failure type 1 carries a fixed retry message. Completion goes to SignOutCallback, which
		// acts only on close code 1.
		ResultHandler.with(dialog.activity)
			.failed(1, "탈퇴 처리 중 오류가 발생했습니다.\n잠시 후에 다시 시도해주세요.")
			.completed(new SignOutCallback(this))
			.execute(result);
	}
}
