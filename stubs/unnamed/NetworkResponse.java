// Replacement for Volley's com.android.volley.NetworkResponse (a small Volley under the app's names; Volley 1.2.1 does the HTTP and disk-cache work).
package unnamed;

import java.util.Map;
import java.util.TreeMap;

/**
 * Replacement for Volley's com.android.volley.NetworkResponse: the raw answer of one HTTP
 * exchange (status, body, headers). Built from the one Volley's BasicNetwork returns.
 */
public class NetworkResponse {
    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;
    public final boolean notModified;
    public final long networkTimeMs;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers, boolean notModified, long networkTimeMs) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
        this.notModified = notModified;
        this.networkTimeMs = networkTimeMs;
    }

    public NetworkResponse(com.android.volley.NetworkResponse response) {
        this(response.statusCode, response.data, headersOf(response), response.notModified, response.networkTimeMs);
    }

    /** Header names are matched case-insensitively, as Volley's own map does. */
    private static Map<String, String> headersOf(com.android.volley.NetworkResponse response) {
        Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        if (response.headers != null) {
            headers.putAll(response.headers);
        }
        return headers;
    }
}
