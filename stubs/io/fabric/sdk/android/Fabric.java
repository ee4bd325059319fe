package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

/**
 * Stand-in for io.fabric.sdk.android.Fabric, the kit container (not served from Maven Central).
 * It keeps the kits and the debuggable flag it is built with and writes them to android.util.Log
 * under the tag "Fabric" when started; the kits themselves (Crashlytics, Answers) log on their own.
 */
public class Fabric {
    public static final String TAG = "Fabric";

    private static Fabric singleton;

    public final Context context;
    public final Object[] kits;
    public final boolean debuggable;

    Fabric(Context context, Object[] kits, boolean debuggable) {
        this.context = context;
        this.kits = kits;
        this.debuggable = debuggable;
    }

    /**
     * Starts Fabric once; later calls keep the first instance, as the real Fabric does.
     */
    public static synchronized Fabric with(Fabric fabric) {
        if (singleton == null) {
            singleton = fabric;
            Log.i(TAG, "Initializing with kits " + Arrays.toString(fabric.kits)
                    + ", debuggable=" + fabric.debuggable);
        }
        return singleton;
    }

    public static class Builder {
        private final Context context;
        private Object[] kits = new Object[0];
        public boolean debuggable;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            this.context = context.getApplicationContext();
        }

        public Builder kits(Object... kits) {
            this.kits = kits;
            return this;
        }

        public Fabric build() {
            return new Fabric(context, kits, debuggable);
        }
    }
}
