package com.google.android.gms.ads.rewarded;

/**
 * Stand-in for Google Mobile Ads' ServerSideVerificationOptions (com.google.android.gms:play-services-ads): the
 * user and data that the ad service would hand to the game's server with a reward. No ad service calls a server
 * here.
 */
public class ServerSideVerificationOptions {
    private final String userId;
    private final String customData;

    private ServerSideVerificationOptions(String userId, String customData) {
        this.userId = userId;
        this.customData = customData;
    }

    /** Builds the options. */
    public static final class Builder {
        private String userId;
        private String customData;

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setCustomData(String customData) {
            this.customData = customData;
            return this;
        }

        public ServerSideVerificationOptions build() {
            return new ServerSideVerificationOptions(userId, customData);
        }
    }
}
