package io.fennemex.oversea.distribute;

/**
 * Results of loading, showing and closing an interstitial ad.
 */
public interface InterstitialAdCallback {
    void onInterAdLoadResult(int code, String msg, String fxAdUnitId, String fxOrderId);

    void onInterAdShow(String fxAdUnitId, String fxOrderId);

    void onInterAdClosed(int code, String msg, String fxAdUnitId, String fxOrderId);
}
