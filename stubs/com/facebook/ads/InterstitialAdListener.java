package com.facebook.ads;

/**
 * Stand-in for Audience Network's InterstitialAdListener (com.facebook.android:audience-network-sdk).
 */
public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
