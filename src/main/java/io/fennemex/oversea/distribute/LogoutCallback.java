package io.fennemex.oversea.distribute;

/**
 * Result of a logout.
 */
public interface LogoutCallback {
    void onLogoutSuccess();

    void onLogoutFailure(int code, String msg);

    void onLogoutCancel();
}
