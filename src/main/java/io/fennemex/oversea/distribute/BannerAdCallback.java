package io.fennemex.oversea.distribute;

/**
 * Results of loading, showing and closing a banner ad.
 */
public interface BannerAdCallback {
    void onBannerAdLoadResult(int code, String msg, String fxAdUnitId, String fxOrderId);

    void onBannerAdShow(String fxAdUnitId, String fxOrderId);

    void onBannerAdClosed(int code, String msg, String fxAdUnitId, String fxOrderId);
}
