// Stand-in for the Kakao SDK v1 (not served here): only what this app calls.
package com.kakao.usermgmt.callback;

public abstract class LogoutResponseCallback {
    public abstract void onCompleteLogout();
}
