// Stand-in for the Naver login SDK (not served here): only what this app calls.
package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Context;

/**
 * The login succeeds at once and hands out an access token; requestApi answers the profile call
 * (the XML profile document) for the user, whose id is derived from the client id.
 */
public class OAuthLogin {
    private static final OAuthLogin instance = new OAuthLogin();

    private String clientId;
    private String accessToken;

    public static OAuthLogin getInstance() {
        return instance;
    }

    public void init(Context context, String clientId, String clientSecret, String clientName) {
        this.clientId = clientId;
    }

    public void startOauthLoginActivity(Activity activity, OAuthLoginHandler handler) {
        accessToken = "AT" + userId();
        handler.run(true);
    }

    public String getAccessToken(Context context) {
        return accessToken;
    }

    public String requestApi(Context context, String accessToken, String url) {
        if (accessToken == null || !accessToken.equals(this.accessToken)) return null;
        String id = userId();
        return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><data>"
                + "<result><resultcode>00</resultcode><message>success</message></result>"
                + "<response><id>" + id + "</id><enc_id>enc" + id + "</enc_id>"
                + "<nickname>naver" + id + "</nickname><email></email></response></data>";
    }

    public void logout(Context context) {
        accessToken = null;
    }

    private String userId() {
        return String.valueOf(clientId.hashCode() & 0x7fffffffL);
    }
}
