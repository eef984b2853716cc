package io.fennemex.oversea.distribute;

/**
 * Result of binding a third-party account to the current user.
 */
public interface BindCallback {
    void onBindSuccess(int platform, FennemexUser user);

    void onBindCancel(int platform);

    void onBindFailure(int platform, int code, String msg);
}
