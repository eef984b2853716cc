package com.facebook.ads;

/**
 * Stand-in for Audience Network's AdSize (com.facebook.android:audience-network-sdk): a banner's size in dp.
 */
public class AdSize {
    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
