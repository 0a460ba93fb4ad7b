/*
 * Converts a result Bundle into a UserData. storeUserData then makes that object the process-wide
 * current user through ZziApplication.userData and writes its id to preferences.
 */
package com.ha.zzi.model;

import android.content.Context;
import android.os.Bundle;

import com.ha.social.SocialLoginManager;
import com.ha.util.BundleUtils;
import com.ha.util.PreferenceHelper;
import com.ha.zzi.ZziApplication;

public final class UserData {

	public String userid;
	public String nickname;
	public String phone;
	public String gcmId;
	public SocialLoginManager.LoginType snsType;
	public boolean auth;
	public boolean admin;
	public boolean newJoin;
	public boolean autoReserve;

	public static UserData getUserDataByBundle(final Bundle result) {

		final UserData userData = new UserData();
		userData.userid = result.getString("userid");
		userData.nickname = result.getString("nickname");
		userData.phone = result.getString("phone");
		userData.gcmId = result.getString("gcmid");
		// sns_type must be the exact name of a LoginType constant; Enum.valueOf throws
		// IllegalArgumentException for any other string and NullPointerException when the key is
		// absent.
		userData.snsType = SocialLoginManager.LoginType.valueOf(result.getString("sns_type"));
		userData.auth = BundleUtils.getBoolean(result, "auth", false);
		userData.admin = BundleUtils.getBoolean(result, "admin", false);
		userData.newJoin = BundleUtils.getBoolean(result, "join", false);
		userData.autoReserve = BundleUtils.getBoolean(result, "auto_reserve", false);

		return userData;
	}

	/**
	 * The global user is replaced before preferences are written. If parsing throws, neither the
	 * global nor the preferences change.
	 */
	public static void storeUserData(final Context context, final Bundle result) {
		final UserData userData = getUserDataByBundle(result);
		ZziApplication.userData = userData;

		PreferenceHelper.with(context).put("id", userData.userid);
		// Stores an empty referrer after each stored login.
		PreferenceHelper.with(context).put(PreferenceHelper.PREF_REFERRER, "");
	}

}
