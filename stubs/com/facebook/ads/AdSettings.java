package com.facebook.ads;

import java.util.Collection;

/**
 * Stand-in for Audience Network's AdSettings (com.facebook.android:audience-network-sdk). Its ads are placeholders
 * (see {@code com.fennemex.standin.PlaceholderAd}), so there is no test device to mark.
 */
public final class AdSettings {
    private AdSettings() {
    }

    public static void addTestDevices(Collection<String> deviceIds) {
    }
}
