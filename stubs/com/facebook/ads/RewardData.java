package com.facebook.ads;

/**
 * Stand-in for Audience Network's RewardData (com.facebook.android:audience-network-sdk): the user and data that
 * the ad service would hand to the game's server with a reward. No ad service calls a server here.
 */
public class RewardData {
    private final String userId;
    private final String currency;

    public RewardData(String userId, String currency) {
        this.userId = userId;
        this.currency = currency;
    }
}
