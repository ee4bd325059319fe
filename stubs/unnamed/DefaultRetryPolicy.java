// Replacement for Volley's com.android.volley.DefaultRetryPolicy (a small Volley under the app's names; Volley 1.2.1 does the HTTP and disk-cache work).
package unnamed;

/**
 * Replacement for Volley's com.android.volley.DefaultRetryPolicy under the app's name; it is
 * Volley's own policy, which Volley's BasicNetwork applies (timeout, retries, backoff).
 */
public class DefaultRetryPolicy extends com.android.volley.DefaultRetryPolicy {

    public DefaultRetryPolicy() {
        super();
    }

    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        super(initialTimeoutMs, maxNumRetries, backoffMultiplier);
    }
}
