package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdSize (com.google.android.gms:play-services-ads): a banner's size in dp.
 */
public final class AdSize {
    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
