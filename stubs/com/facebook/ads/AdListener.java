package com.facebook.ads;

/**
 * Stand-in for Audience Network's AdListener (com.facebook.android:audience-network-sdk): what an ad tells.
 */
public interface AdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
