package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.PlaceholderFullScreenAd;

import com.fennemex.standin.PlaceholderAd;

/**
 * Stand-in for Google Mobile Ads' InterstitialAd (com.google.android.gms:play-services-ads), an ad service that
 * is not served here. A load answers, on the main thread, with a placeholder ad; show puts up a full-screen purple
 * placeholder, which closes by itself after a while or early with the back key.
 */
public class InterstitialAd extends PlaceholderFullScreenAd {
    private InterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        PlaceholderAd.answer(() -> {
            LoadAdError error = checkRequest(adUnitId);
            if (error != null) {
                callback.onAdFailedToLoad(error);
            } else {
                callback.onAdLoaded(new InterstitialAd(adUnitId));
            }
        });
    }

    public void show(Activity activity) {
        showPlaceholder(activity, "AdMob interstitial ad", Color.rgb(74, 20, 140), () -> { });
    }
}
