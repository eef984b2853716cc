package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Play services' GoogleSignInClient (com.google.android.gms:play-services-auth). This machine has
 * no Google account: the silent sign-in fails, and the sign-in intent, started for a result, is answered by
 * whoever stands in for the device (a test, or the start's {@code result CODE}); any answer parses as cancelled.
 */
public class GoogleSignInClient {
    /** The action of the sign-in intent; no activity of this machine answers it. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.SIGN_IN";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        return Tasks.forException(new IllegalStateException("no Google account on this machine"));
    }

    public GoogleSignInOptions getApiOptions() {
        return options;
    }
}
