package io.fennemex.oversea.distribute;

/**
 * Result of unbinding a third-party account from the current user.
 */
public interface UnbindCallback {
    void onUnbindSuccess(int platform, FennemexUser user);

    void onUnbindCancel(int platform);

    void onUnbindFailure(int platform, int code, String msg);
}
