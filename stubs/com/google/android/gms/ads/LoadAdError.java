package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' LoadAdError (com.google.android.gms:play-services-ads): why an ad did not
 * load. The stand-in refuses only a request without an ad unit id.
 */
public class LoadAdError extends AdError {
    /** The code of a request the ad service cannot serve. */
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    public LoadAdError(int code, String message) {
        super(code, message);
    }

    /** No ad was served, so no response tells of one. */
    public ResponseInfo getResponseInfo() {
        return null;
    }
}
