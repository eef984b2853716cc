package com.google.android.gms.auth.api.signin;

import android.content.Intent;

/**
 * Stand-in for Play services' GoogleSignInApi (com.google.android.gms:play-services-auth). This machine has no
 * Google account, so whatever answers the sign-in intent, the result it carries is a cancelled sign-in.
 */
public class GoogleSignInApi {
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        return new GoogleSignInResult(null, GoogleSignInStatusCodes.SIGN_IN_CANCELLED, "no Google account on this machine");
    }
}
