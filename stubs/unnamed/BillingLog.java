package unnamed;

import android.util.Log;

/**
 * Stand-in for Play Billing's BillingHelper: its log calls, and the size of the thread pool the
 * library runs its queries on.
 */
public final class BillingLog {
    public static final int threadCount = Runtime.getRuntime().availableProcessors();

    private BillingLog() {
    }

    public static void verbose(String tag, String message) {
        Log.v(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }
}
