package com.facebook.login;

/**
 * Stand-in for Facebook's LoginBehavior (com.facebook.android:facebook-login).
 */
public enum LoginBehavior {
    NATIVE_WITH_FALLBACK
}
