package com.facebook.share;

/**
 * Stand-in for Facebook's Sharer (com.facebook.android:facebook-share): names the result of a share. No share
 * succeeds here, so none is made.
 */
public interface Sharer {
    /** The result of a share. */
    final class Result {
        private Result() {
        }
    }
}
