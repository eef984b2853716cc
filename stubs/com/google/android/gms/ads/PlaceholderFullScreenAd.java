package com.google.android.gms.ads;

import android.app.Activity;

import com.fennemex.standin.PlaceholderAd;

/**
 * Part of the Google Mobile Ads stand-in, not of the real SDK: what its rewarded and interstitial ads share. Such
 * an ad shows a full-screen placeholder once ({@link PlaceholderAd}) and tells its callback shown and impression,
 * then dismissed when the placeholder is closed.
 */
public abstract class PlaceholderFullScreenAd {
    private final String adUnitId;
    private FullScreenContentCallback callback;
    private boolean shown;

    protected PlaceholderFullScreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** The error of a load without an ad unit id, or null where the ad can be served. */
    protected static LoadAdError checkRequest(String adUnitId) {
        return adUnitId == null || adUnitId.isEmpty()
                ? new LoadAdError(LoadAdError.ERROR_CODE_INVALID_REQUEST, "no ad unit id") : null;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Shows the placeholder; onWatched runs when it is closed as watched to the end. */
    protected void showPlaceholder(Activity activity, String word, int color, Runnable onWatched) {
        if (shown) {
            callback.onAdFailedToShowFullScreenContent(new AdError(1, "the ad has already been shown"));
            return;
        }
        shown = true;
        PlaceholderAd.showFullScreen(activity, word, color, new PlaceholderAd.Listener() {
            @Override
            public void onShown() {
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
            }

            @Override
            public void onClosed(boolean watched) {
                if (watched) {
                    onWatched.run();
                }
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
