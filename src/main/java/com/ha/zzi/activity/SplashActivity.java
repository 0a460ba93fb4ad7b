/*
 * Splash screen that asks for permissions, refreshes version data and, when a user id is stored,
 * logs that user in again before moving on to LoginActivity. HaSplashActivity drives the hooks:
 * onPreCreate sets the permission list and dialog, doInBackground fetches the login and version
 * bundles, and onPostExecute stores them and calls next() or finish(). With no stored id the login
 * result is ignored and next() runs.
 */
package com.ha.zzi.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.ha.template.HaSplashActivity;
import com.ha.util.PreferenceHelper;
import com.ha.util.ResultHandler;
import com.ha.zzi.R;
import com.ha.zzi.ZziConstants;
import com.ha.app.data.AccountServer;
import com.ha.zzi.dialog.PermissionDialog;
import com.ha.coupon.fragment.CashbookFragment;
import com.ha.zzi.model.UserData;
import com.ha.zzi.model.VersionData;

import java.util.ArrayList;

public class SplashActivity extends HaSplashActivity {

	@Override
	public void onPreCreate(boolean versionChanged) {
		super.onPreCreate(versionChanged);

		ArrayList<String> permissions = new ArrayList<>();
		permissions.add("android.permission.READ_PHONE_STATE");
		// External storage read permission is requested only on API 16 and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			permissions.add("android.permission.READ_EXTERNAL_STORAGE");
		}
		permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");

		this.permissions = permissions;
		permissionDialog = new PermissionDialog(this);
	}

	@Override
	public Class getMainActivityClass() {
		return LoginActivity.class;
	}

	@Override
	public Bundle doInBackground() {
		// The login is requested even when the stored id is empty; onPostExecute then ignores its
		// result.
		String id = PreferenceHelper.with(getApplicationContext()).get(ZziConstants.KEY_USER_ID);

		Bundle bundle = new Bundle();
		bundle.putBundle("login", new AccountServer(this).login(id));
		bundle.putBundle("version", VersionData.loadVersion(this));

		return bundle;
	}

	@Override
	public void onPostCreate() {
		super.onPostCreate();

		CashbookFragment.clear();
	}

	@Override
	public boolean onPostExecute(Bundle result) {
		// Version data is stored only when it was loaded.
		if (result.getBundle("version") != null) {
			VersionData.storeVersionData(this, result.getBundle("version"));
		}

		final String id = PreferenceHelper.with(getApplicationContext()).get(ZziConstants.KEY_USER_ID);

		ResultHandler resultHandler = ResultHandler.with(this);
		if (TextUtils.isEmpty(id)) {
			// With no stored id, both alert types are set to -1 and the result is ignored, so a
			// new user reaches LoginActivity whatever the server answered.
			resultHandler.failedAlertType(-1).connectionFailedAlertType(-1);
		} else {
			resultHandler.failed(1, "로그인 중 오류가 발생했습니다.\nZZI를 다시 실행해주세요.").connectionFailed(1, "서버 접속이 원활하지 않습니다.\nZZI를 다시 실행해주세요.");
		}

		resultHandler.completed(new ResultHandler.CompletedListener() {
			@Override
			public void onCompleted(Context context, int result, int alertType, Bundle data) {
				if (TextUtils.isEmpty(id)) {
					next();
				} else {
					// Result 1 stores the refreshed account before moving on, 0 moves on without
					// storing, -1 finishes the splash, and any other value does nothing.
					switch (result) {
						case 1:
							UserData.storeUserData(context, data);

							next();
							break;

						case 0:
							next();
							break;

						case -1:
							finish();
							break;
					}
				}
			}
		}).execute(result.getBundle("login"));

		return true;
	}

	public int getLayoutResId() {
		return R.layout.activity_splash;
	}
}
