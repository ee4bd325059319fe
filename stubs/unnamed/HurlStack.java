// Replacement for Volley's com.android.volley.toolbox.HurlStack (a small Volley under the app's names; Volley 1.2.1 does the HTTP and disk-cache work).
package unnamed;

/**
 * Replacement for Volley's com.android.volley.toolbox.HurlStack under the app's name; it is
 * Volley's HttpURLConnection stack.
 */
public class HurlStack extends com.android.volley.toolbox.HurlStack {
}
