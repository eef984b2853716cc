package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' ResponseInfo (com.google.android.gms:play-services-ads): which adapter served
 * an ad, here the stand-in class itself.
 */
public class ResponseInfo {
    private final String mediationAdapterClassName;

    public ResponseInfo(String mediationAdapterClassName) {
        this.mediationAdapterClassName = mediationAdapterClassName;
    }

    public String getMediationAdapterClassName() {
        return mediationAdapterClassName;
    }
}
