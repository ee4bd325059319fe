package com.google.android.gms.internal.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the obfuscated inside of MobileAds.initialize(context, appId) in
 * play-services-ads, called as zzmb.zziv().zza(context, appId, null). There is no ad server: it
 * only records the app id in the log (tag "Ads").
 */
public class zzmb {
    private static final zzmb instance = new zzmb();

    public static zzmb zziv() {
        return instance;
    }

    public void zza(Context context, String applicationCode, Object settings) {
        Log.i("Ads", "MobileAds initialized for app id " + applicationCode);
    }
}
