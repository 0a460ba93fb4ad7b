// Stand-in for the Kakao SDK v1 (not served here): only what this app calls.
package com.kakao.usermgmt;

import android.content.Context;
import android.content.pm.PackageManager;

import com.kakao.auth.KakaoSDK;
import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.callback.LogoutResponseCallback;
import com.kakao.usermgmt.callback.MeV2ResponseCallback;
import com.kakao.usermgmt.response.MeV2Response;
import com.kakao.usermgmt.response.model.UserAccount;

import java.util.List;

/**
 * Answers at once. The signed-in user has a stable id derived from the app key
 * (meta-data com.kakao.sdk.AppKey), a nickname and no shared email.
 */
public final class UserManagement {
    private static final UserManagement instance = new UserManagement();

    public static UserManagement getInstance() {
        return instance;
    }

    public void me(List<String> propertyKeys, MeV2ResponseCallback callback) {
        if (!Session.getCurrentSession().isOpened()) {
            callback.onSessionClosed(new ErrorResult("session is closed"));
            return;
        }
        long id = appKey().hashCode() & 0x7fffffffL;
        callback.onSuccess(new MeV2Response(id, "kakao" + id, new UserAccount(null)));
    }

    public void requestLogout(LogoutResponseCallback callback) {
        Session.getCurrentSession().close();
        callback.onCompleteLogout();
    }

    private static String appKey() {
        Context context = KakaoSDK.getAdapter().getApplicationConfig().getApplicationContext();
        try {
            String key = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("com.kakao.sdk.AppKey");
            return key == null ? "" : key;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
