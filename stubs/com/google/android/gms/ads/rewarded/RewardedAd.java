package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.PlaceholderFullScreenAd;
import com.google.android.gms.ads.ResponseInfo;

import com.fennemex.standin.PlaceholderAd;

/**
 * Stand-in for Google Mobile Ads' RewardedAd (com.google.android.gms:play-services-ads), an ad service that is
 * not served here. A load answers, on the main thread, with a placeholder ad; show puts up a full-screen blue
 * placeholder, which closes by itself after a while as watched, earning the reward, or early with the back key.
 */
public class RewardedAd extends PlaceholderFullScreenAd {
    private RewardedAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        PlaceholderAd.answer(() -> {
            LoadAdError error = checkRequest(adUnitId);
            if (error != null) {
                callback.onAdFailedToLoad(error);
            } else {
                callback.onAdLoaded(new RewardedAd(adUnitId));
            }
        });
    }

    public ResponseInfo getResponseInfo() {
        return new ResponseInfo(RewardedAd.class.getName());
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
    }

    public void setImmersiveMode(boolean immersiveMode) {
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        showPlaceholder(activity, "AdMob rewarded ad", Color.rgb(13, 71, 161),
                () -> listener.onUserEarnedReward(new RewardItem()));
    }
}
