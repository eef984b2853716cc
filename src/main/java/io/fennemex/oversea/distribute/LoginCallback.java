/*
 * Three outcomes of a login; only success carries a FennemexUser.
 */
package io.fennemex.oversea.distribute;

/**
 * Result of a login.
 */
public interface LoginCallback {
    void onLoginSuccess(FennemexUser user);

    void onLoginFailure(int code, String msg);

    void onLoginCancel();
}
