// Stand-in for the Kakao SDK v1 (not served here): only what this app calls.
package com.kakao.util.exception;

public class KakaoException extends RuntimeException {
    public KakaoException(String message) {
        super(message);
    }
}
