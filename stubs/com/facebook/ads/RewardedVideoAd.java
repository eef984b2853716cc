package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;

import com.fennemex.standin.PlaceholderAd;

/**
 * Stand-in for Audience Network's RewardedVideoAd (com.facebook.android:audience-network-sdk), an ad service that
 * is not served here. Show puts up a full-screen teal placeholder (impression), which closes by itself after a
 * while as watched (video completed, then closed) or early with the back key (closed only).
 */
public class RewardedVideoAd extends FullScreenPlaceholderAd {
    private RewardedVideoAdListener listener;

    public RewardedVideoAd(Context context, String placementId) {
        super(context, placementId);
    }

    public RewardedVideoAdLoadConfigBuilder buildLoadAdConfig() {
        return new RewardedVideoAdLoadConfigBuilder();
    }

    public void loadAd(RewardedVideoAdLoadConfig config) {
        listener = config.listener;
        load(listener);
    }

    public boolean isAdInvalidated() {
        return destroyed;
    }

    public boolean show() {
        return showPlaceholder("Audience Network rewarded ad", Color.rgb(0, 96, 100), new PlaceholderAd.Listener() {
            @Override
            public void onShown() {
                listener.onLoggingImpression(RewardedVideoAd.this);
            }

            @Override
            public void onClosed(boolean watched) {
                if (watched) {
                    listener.onRewardedVideoCompleted();
                }
                listener.onRewardedVideoClosed();
            }
        });
    }

    /** The load's settings. */
    public final class RewardedVideoAdLoadConfigBuilder {
        private RewardedVideoAdListener listener;

        private RewardedVideoAdLoadConfigBuilder() {
        }

        public RewardedVideoAdLoadConfigBuilder withAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
            return this;
        }

        public RewardedVideoAdLoadConfigBuilder withRewardData(RewardData rewardData) {
            return this;
        }

        public RewardedVideoAdLoadConfig build() {
            return new RewardedVideoAdLoadConfig(listener);
        }
    }

    /** The settings of a load. */
    public final class RewardedVideoAdLoadConfig {
        private final RewardedVideoAdListener listener;

        private RewardedVideoAdLoadConfig(RewardedVideoAdListener listener) {
            this.listener = listener;
        }
    }
}
