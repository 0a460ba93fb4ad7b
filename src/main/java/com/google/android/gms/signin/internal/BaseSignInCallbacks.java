package com.google.android.gms.signin.internal;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

/**
 * Gives an empty body to every callback, so a subclass only overrides the results it needs; the
 * rest are ignored.
 */
public class BaseSignInCallbacks extends ISignInCallbacks.Stub{

    @Override
    public void onAuthAccountComplete(com.google.android.gms.common.ConnectionResult connectionResult, AuthAccountResult resolutionResult) {
    }

    @Override
    public void onRecordConsentComplete(Status status) {
    }

    @Override
    public void onSaveAccountToSessionStoreComplete(Status status) {
    }

    @Override
    public void onSignInComplete(SignInResponse signInResponse) {
    }

    @Override
    public void onGetCurrentAccountComplete(Status status, GoogleSignInAccount googleSignInAccount) {
    }
}
