package com.facebook.ads;

/**
 * Stand-in for Audience Network's Ad (com.facebook.android:audience-network-sdk), an ad service that is not
 * served here.
 */
public interface Ad {
    String getPlacementId();
}
