// Stand-in for the Kakao SDK v1 (not served here): only what this app calls.
package com.kakao.auth;

import android.content.Context;

public interface IApplicationConfig {
    Context getApplicationContext();
}
