package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for AdMob's banner AdView: a ViewGroup (so layouts and code can hold it) that never
 * shows an ad. loadAd ends in onAdFailedToLoad, posted on the main thread.
 */
public class AdView extends FrameLayout {
    private String adUnitId;
    public AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        NoFill.answer(adListener, "Banner load", adUnitId);
    }

    /**
     * Nothing is held for an ad that never loads.
     */
    public void destroy() {
    }

    /**
     * Null: no ad has been served.
     */
    public String getMediationAdapterClassName() {
        return null;
    }

    /**
     * Null until an ad is served, which never happens here.
     */
    public ResponseInfo getResponseInfo() {
        return null;
    }
}
