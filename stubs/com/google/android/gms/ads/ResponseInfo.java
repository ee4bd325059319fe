package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's ResponseInfo, the details of a served ad. No ad is ever served, so
 * AdView.getResponseInfo() returns null and this is never made.
 */
public class ResponseInfo {
    private final String mediationAdapterClassName;

    ResponseInfo(String mediationAdapterClassName) {
        this.mediationAdapterClassName = mediationAdapterClassName;
    }

    public String getMediationAdapterClassName() {
        return mediationAdapterClassName;
    }
}
