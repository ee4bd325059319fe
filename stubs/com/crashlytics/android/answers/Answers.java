package com.crashlytics.android.answers;

import android.util.Log;

/**
 * Stand-in for the Answers kit (Fabric event analytics), which is not served from Maven Central
 * and would send events to Fabric's servers. Each event is written to android.util.Log under the
 * tag "Answers" instead.
 */
public class Answers {
    public static final String TAG = "Answers";

    private static final Answers instance = new Answers();

    public static Answers getInstance() {
        return instance;
    }

    public void logCustom(CustomEvent event) {
        Log.i(TAG, "logCustom " + event);
    }

    public void logPurchase(PurchaseEvent event) {
        Log.i(TAG, "logPurchase " + event);
    }
}
