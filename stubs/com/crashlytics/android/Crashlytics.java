package com.crashlytics.android;

import android.util.Log;

import com.crashlytics.android.core.CrashlyticsCore;

/**
 * Stand-in for the Crashlytics kit (Fabric crash reporting), which is not served from Maven
 * Central and would send reports to Fabric's servers. It writes what it is given to
 * android.util.Log under the tag "Crashlytics" instead.
 */
public class Crashlytics {
    public static final String TAG = "Crashlytics";

    public final CrashlyticsCore core;

    Crashlytics(CrashlyticsCore core) {
        this.core = core;
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "logException", throwable);
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    @Override
    public String toString() {
        return "Crashlytics(core=" + core + ")";
    }

    public static class Builder {
        private CrashlyticsCore core;

        public Builder core(CrashlyticsCore core) {
            this.core = core;
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics(core != null ? core : new CrashlyticsCore.Builder().build());
        }
    }
}
