package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for Audience Network's AudienceNetworkAds (com.facebook.android:audience-network-sdk), an ad service
 * that is not served here. Initialising it always succeeds, as its ads are placeholders.
 */
public final class AudienceNetworkAds {
    private static boolean initialized;

    private AudienceNetworkAds() {
    }

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }

    /** Sets up the initialisation. */
    public static final class InitSettingsBuilder {
        private InitListener initListener;

        private InitSettingsBuilder() {
        }

        public InitSettingsBuilder withInitListener(InitListener initListener) {
            this.initListener = initListener;
            return this;
        }

        public void initialize() {
            initialized = true;
            if (initListener != null) {
                initListener.onInitialized(new InitResult("placeholder ads ready"));
            }
        }
    }

    /** Hears the end of the initialisation. */
    public interface InitListener {
        void onInitialized(InitResult result);
    }

    /** The outcome of the initialisation. */
    public static final class InitResult {
        private final String message;

        private InitResult(String message) {
            this.message = message;
        }

        public boolean isSuccess() {
            return true;
        }

        public String getMessage() {
            return message;
        }
    }
}
