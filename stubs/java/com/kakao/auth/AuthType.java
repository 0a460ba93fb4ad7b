// Stand-in for the Kakao SDK v1 (not served here): only what this app calls.
package com.kakao.auth;

public enum AuthType {
    KAKAO_LOGIN_ALL
}
