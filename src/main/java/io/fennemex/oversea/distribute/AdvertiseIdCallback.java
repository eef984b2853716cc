package io.fennemex.oversea.distribute;

/**
 * Receives the advertising id, or "-1" when none could be read.
 */
public interface AdvertiseIdCallback {
    void onGotAdvertiseId(String advertiseId);
}
