package com.facebook.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.fennemex.standin.PlaceholderAd;

/**
 * Part of the Audience Network stand-in, not of the real SDK: what its rewarded and interstitial ads share. A
 * load answers, on the main thread, with a placeholder ad; once loaded, the ad shows a full-screen placeholder
 * ({@link PlaceholderAd}) once, over the Activity it was made with.
 */
abstract class FullScreenPlaceholderAd implements Ad {
    private final Context context;
    private final String placementId;
    private boolean loaded;
    boolean destroyed;

    FullScreenPlaceholderAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    void load(AdListener listener) {
        PlaceholderAd.answer(() -> {
            if (TextUtils.isEmpty(placementId)) {
                listener.onError(this, new AdError(1, "no placement id"));
            } else if (!destroyed) {
                loaded = true;
                listener.onAdLoaded(this);
            }
        });
    }

    /** Shows the placeholder, false where no ad is loaded. */
    boolean showPlaceholder(String word, int color, PlaceholderAd.Listener listener) {
        if (!loaded) {
            return false;
        }
        loaded = false;
        PlaceholderAd.showFullScreen((Activity) context, word, color, listener);
        return true;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
