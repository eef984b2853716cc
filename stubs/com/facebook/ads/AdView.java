package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.fennemex.standin.PlaceholderAd;

/**
 * Stand-in for Audience Network's AdView (com.facebook.android:audience-network-sdk), an ad service that is not
 * served here: a banner. A load answers, on the main thread, with a brown placeholder of the ad size; a tap on it
 * is an ad click.
 */
public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private final AdSize adSize;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    public void loadAd(AdViewLoadConfig config) {
        AdListener listener = config.listener;
        PlaceholderAd.answer(() -> {
            if (TextUtils.isEmpty(placementId)) {
                listener.onError(this, new AdError(1, "no placement id"));
                return;
            }
            View banner = PlaceholderAd.banner(getContext(), adSize.width, adSize.height, "Audience Network banner ad",
                    Color.rgb(78, 52, 46));
            banner.setOnClickListener(v -> listener.onAdClicked(this));
            removeAllViews();
            addView(banner);
            listener.onAdLoaded(this);
        });
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void destroy() {
        removeAllViews();
    }

    /** The load's settings. */
    public final class AdViewLoadConfigBuilder {
        private AdListener listener;

        private AdViewLoadConfigBuilder() {
        }

        public AdViewLoadConfigBuilder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdViewLoadConfig build() {
            return new AdViewLoadConfig(listener);
        }
    }

    /** The settings of a load. */
    public final class AdViewLoadConfig {
        private final AdListener listener;

        private AdViewLoadConfig(AdListener listener) {
            this.listener = listener;
        }
    }
}
