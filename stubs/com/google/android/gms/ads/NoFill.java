package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Part of the AdMob stand-in: answers every ad load with "no fill", posting onAdFailedToLoad to
 * the main thread as the real SDK does.
 */
final class NoFill {
    private NoFill() {
    }

    static void answer(final AdListener listener, String what, String adUnitId) {
        Log.i("Ads", what + " for ad unit " + adUnitId + ": no fill");
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }
}
