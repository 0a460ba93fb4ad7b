/*
 * Signs a user in with Google and passes the account's id, email and display name to a callback.
 * The constructor builds a sign-in client that asks for id, email and profile. login starts the
 * sign-in activity with request code 1001, and the host must pass its activity results to
 * onActivityResult, which reads the account, signs out, and calls the callback.
 */
package com.ha.social;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleLoginHelper {

    private Activity activity;
    private GoogleLoginCallback listener;

    private GoogleSignInClient client;

    public interface GoogleLoginCallback {
        void onLoginGoogle(String accountId, String email, String nickname);
    }

    public GoogleLoginHelper(Activity activity, GoogleLoginCallback listener) {
        this.activity = activity;
        this.listener = listener;

        GoogleSignInOptions gso =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestId()
                .requestEmail()
                .requestProfile()
                .build();

        this.client = GoogleSignIn.getClient(this.activity, gso);
    }

    public final void login() {
        if (this.client == null) {
            return;
        }

        Intent signInIntent = this.client.getSignInIntent();
        // onActivityResult uses the same code 1001 to recognise this result, so the two values
        // must stay equal.
        this.activity.startActivityForResult(signInIntent, 1001);
    }

    public final void logout() {
        if (this.client == null) {
            return;
        }

        this.client.signOut();
    }

    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 1001) {
            return;
        }

        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

        GoogleSignInAccount acct = null;
        try {
            // On ApiException acct stays null, so the callback still runs, with all three values
            // null.
            acct = task.getResult(ApiException.class);
        } catch (ApiException e) {
            e.printStackTrace();
        }

        // Signing out right after reading the account leaves the client signed out again before
        // the next login.
        this.logout();

        if (this.listener == null) {
            return;
        }

        // 여기서 콜백
        String nick = null;
        String id = null;
        String email = null;
        // Each field is whatever the account returns and may be null, since nothing here checks
        // it.
        if (acct != null) {
            nick = acct.getDisplayName();
            id = acct.getId();
            email = acct.getEmail();
        }

        this.listener.onLoginGoogle(id, email, nick);
    }
}
