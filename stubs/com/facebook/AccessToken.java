package com.facebook;

/**
 * Stand-in for Facebook's AccessToken (com.facebook.android:facebook-core), a sign-in service that no run here
 * may reach. This machine has no Facebook account, so no token is ever issued.
 */
public class AccessToken {
    private AccessToken() {
    }
}
