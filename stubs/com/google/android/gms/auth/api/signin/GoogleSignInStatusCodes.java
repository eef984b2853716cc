package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Play services' GoogleSignInStatusCodes (com.google.android.gms:play-services-auth).
 */
public final class GoogleSignInStatusCodes {
    public static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignInStatusCodes() {
    }
}
