package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's AdRequest (play-services-ads is not on Maven Central, and ads come from
 * Google's ad servers). A request carries nothing; no ad ever fills, so every load ends with
 * ERROR_CODE_NO_FILL.
 */
public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
