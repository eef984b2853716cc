package com.facebook;

/**
 * Stand-in for Facebook's FacebookCallback (com.facebook.android:facebook-common): the answer of a login or share.
 */
public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
