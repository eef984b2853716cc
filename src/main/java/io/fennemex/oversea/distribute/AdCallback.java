package io.fennemex.oversea.distribute;

/**
 * Results of loading and showing a rewarded ad.
 */
public interface AdCallback {
    void onAdLoadResult(int code, String msg, String fxAdUnitId, String fxOrderId);

    void onAdShowCompleted(int code, String msg, String fxAdUnitId, String cpOrderId);
}
