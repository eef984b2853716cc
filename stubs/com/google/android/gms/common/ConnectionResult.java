package com.google.android.gms.common;

/**
 * Stand-in for Play services' ConnectionResult (com.google.android.gms:play-services-basement), which is not
 * served here: the availability codes the callers compare.
 */
public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
    public static final int SERVICE_DISABLED = 3;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }
}
