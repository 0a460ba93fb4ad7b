// Stand-in for the Naver login SDK (not served here): only what this app calls.
package com.nhn.android.naverlogin;

/** Told whether the login succeeded. */
public abstract class OAuthLoginHandler {
    public abstract void run(boolean success);
}
