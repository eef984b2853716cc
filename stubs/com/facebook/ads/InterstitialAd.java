package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;

import com.fennemex.standin.PlaceholderAd;

/**
 * Stand-in for Audience Network's InterstitialAd (com.facebook.android:audience-network-sdk), an ad service that
 * is not served here. Show puts up a full-screen magenta placeholder (displayed, impression), which closes by
 * itself after a while or early with the back key (dismissed).
 */
public class InterstitialAd extends FullScreenPlaceholderAd {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
        super(context, placementId);
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    public void loadAd(InterstitialAdLoadConfig config) {
        listener = config.listener;
        load(listener);
    }

    public boolean show() {
        return showPlaceholder("Audience Network interstitial ad", Color.rgb(136, 14, 79), new PlaceholderAd.Listener() {
            @Override
            public void onShown() {
                listener.onInterstitialDisplayed(InterstitialAd.this);
                listener.onLoggingImpression(InterstitialAd.this);
            }

            @Override
            public void onClosed(boolean watched) {
                listener.onInterstitialDismissed(InterstitialAd.this);
            }
        });
    }

    /** The load's settings. */
    public final class InterstitialAdLoadConfigBuilder {
        private InterstitialAdListener listener;

        private InterstitialAdLoadConfigBuilder() {
        }

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialAdLoadConfig build() {
            return new InterstitialAdLoadConfig(listener);
        }
    }

    /** The settings of a load. */
    public final class InterstitialAdLoadConfig {
        private final InterstitialAdListener listener;

        private InterstitialAdLoadConfig(InterstitialAdListener listener) {
            this.listener = listener;
        }
    }
}
