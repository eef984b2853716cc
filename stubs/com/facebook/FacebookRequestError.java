/*
 * Carries the code, sub-code and message of a failed Graph API request.
 */
package com.facebook;

/**
 * Stand-in for Facebook's FacebookRequestError (com.facebook.android:facebook-core): why a Graph API request
 * failed.
 */
public class FacebookRequestError {
    private final int errorCode;
    private final int subErrorCode;
    private final String errorMessage;

    FacebookRequestError(int errorCode, int subErrorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.subErrorCode = subErrorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getSubErrorCode() {
        return subErrorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
