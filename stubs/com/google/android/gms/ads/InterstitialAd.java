package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for AdMob's InterstitialAd. No ad ever fills: loadAd ends in onAdFailedToLoad (posted
 * on the main thread), isLoaded stays false and show() only logs that there is nothing to show.
 */
public class InterstitialAd {
    public final Context context;
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        NoFill.answer(adListener, "Interstitial load", adUnitId);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
        Log.w("Ads", "The interstitial has not loaded.");
    }

    /**
     * Null: no ad has been served, so no mediation adapter was used.
     */
    public String getMediationAdapterClassName() {
        return null;
    }
}
