package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's AdListener: the ad callbacks, all empty. With the stand-ins only
 * onAdFailedToLoad is ever called.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}
