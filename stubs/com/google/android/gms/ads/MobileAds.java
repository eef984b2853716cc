package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), an ad service that is not served
 * here. Its ads are placeholders (see {@code com.fennemex.standin.PlaceholderAd}), so there is nothing to start and no test
 * device to mark.
 */
public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context) {
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }
}
