package io.fennemex.oversea.distribute;

/**
 * Result of a share.
 */
public interface ShareCallback {
    void onShareResult(int code, String msg, int platform, ShareParams shareParams);
}
