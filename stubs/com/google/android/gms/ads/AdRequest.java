package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdRequest (com.google.android.gms:play-services-ads): a plain ad request.
 */
public class AdRequest {
    private AdRequest() {
    }

    /** Builds an ad request. */
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
