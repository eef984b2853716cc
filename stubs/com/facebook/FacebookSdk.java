package com.facebook;

import android.content.Context;

/**
 * Stand-in for Facebook's FacebookSdk (com.facebook.android:facebook-core), whose services no run here may reach.
 * There is nothing to start, and the settings it takes only matter to Facebook's servers.
 */
public final class FacebookSdk {
    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
    }

    public static void setAdvertiserIDCollectionEnabled(boolean enabled) {
    }
}
