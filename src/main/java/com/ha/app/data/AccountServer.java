package com.ha.app.data;

import android.content.Context;
import android.os.Bundle;

import com.ha.social.SocialLoginManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 가입, 로그인, 자동 예약 설정, 탈퇴. 로그인/가입 결과는 UserData가 읽는다.
 */
public final class AccountServer extends BaseServer {

    public AccountServer(Context context) {
        super(context);
    }

    public Bundle login(String id) {
        HashMap<String, Object> data = params("login");
        data.put("userid", id);
        return requestBundle(data, true);
    }

    /**
     * 가입한 SNS 계정의 id가 사용자 id가 된다.
     */
    public Bundle join(SocialLoginManager.LoginType loginType, String loginId, String nickname, String phone, String token,
                       boolean codeOk, boolean policy1, boolean policy2, boolean policy3) {
        HashMap<String, Object> data = params("join");
        data.put("sns_type", String.valueOf(loginType));
        data.put("userid", loginId);
        data.put("nickname", nickname);
        data.put("phone", phone);
        data.put("token", token);
        data.put("code_ok", codeOk ? "1" : "0");
        data.put("policy1", policy1 ? "1" : "0");
        data.put("policy2", policy2 ? "1" : "0");
        data.put("policy3", policy3 ? "1" : "0");
        return requestBundle(data, true);
    }

    public Bundle setAutoReserveEnable(boolean enable, ArrayList<String> genres) {
        HashMap<String, Object> data = params("auto_reserve");
        data.put("enable", enable ? "1" : "0");
        if (genres != null) data.put("genres", genres);
        return requestBundle(data, true);
    }

    /**
     * @param confirmText 탈퇴 확인으로 사용자가 입력한 문구
     */
    public Bundle signOut(String confirmText) {
        HashMap<String, Object> data = params("sign_out");
        data.put("confirm", confirmText);
        return requestBundle(data, true);
    }
}
