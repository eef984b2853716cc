package com.facebook.ads;

/**
 * Stand-in for Audience Network's RewardedVideoAdListener (com.facebook.android:audience-network-sdk).
 */
public interface RewardedVideoAdListener extends AdListener {
    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
