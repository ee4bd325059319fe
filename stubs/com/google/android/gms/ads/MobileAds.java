package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for AdMob's MobileAds. There is no ad server: initialize only records the app id in
 * the log (tag "Ads").
 */
public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
        Log.i("Ads", "MobileAds initialized for app id " + applicationCode);
    }
}
