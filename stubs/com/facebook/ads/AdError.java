package com.facebook.ads;

/**
 * Stand-in for Audience Network's AdError (com.facebook.android:audience-network-sdk): why an ad did not load.
 * The stand-in refuses only a load without a placement id.
 */
public class AdError {
    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
