package com.google.android.gms.ads.formats;

/**
 * Stand-in for AdMob's UnifiedNativeAd: the served native ad and its assets. No ad is ever
 * served by the stand-in AdLoader, so nothing makes one.
 */
public abstract class UnifiedNativeAd {
    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract NativeAd.Image getIcon();

    public abstract String getPrice();

    public abstract String getStore();

    public abstract String getAdvertiser();

    public abstract NativeAd.AdChoicesInfo getAdChoicesInfo();

    public abstract String getMediationAdapterClassName();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
