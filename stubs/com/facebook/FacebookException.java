package com.facebook;

/**
 * Stand-in for Facebook's FacebookException (com.facebook.android:facebook-core).
 */
public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
