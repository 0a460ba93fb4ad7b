// Stand-in for the Kakao SDK v1 (not served here): only what this app calls.
package com.kakao.auth;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * The sign-in session. open() (the login button's click) opens it at once and tells the
 * registered callbacks; a logout closes it again.
 */
public final class Session {
    private static final Session currentSession = new Session();

    private final List<ISessionCallback> callbacks = new ArrayList<ISessionCallback>();
    private boolean opened;

    public static Session getCurrentSession() {
        return currentSession;
    }

    public void addCallback(ISessionCallback callback) {
        if (!callbacks.contains(callback)) callbacks.add(callback);
    }

    public void removeCallback(ISessionCallback callback) {
        callbacks.remove(callback);
    }

    public boolean isOpened() {
        return opened;
    }

    /** Opens without asking the user only when the session is still open from an earlier login. */
    public boolean checkAndImplicitOpen() {
        if (opened) notifyOpened();
        return opened;
    }

    public void open() {
        opened = true;
        notifyOpened();
    }

    public void close() {
        opened = false;
    }

    /** The login here needs no other activity, so no result is ever its own. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    private void notifyOpened() {
        for (ISessionCallback callback : new ArrayList<ISessionCallback>(callbacks)) {
            callback.onSessionOpened();
        }
    }
}
