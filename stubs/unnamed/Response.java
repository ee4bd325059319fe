// Replacement for Volley's com.android.volley.Response (a small Volley under the app's names; Volley 1.2.1 does the HTTP and disk-cache work).
package unnamed;

import com.android.volley.VolleyError;

/**
 * Replacement for Volley's com.android.volley.Response: a parsed result with its cache entry, or
 * an error. The constructors are open, as StringRequest calls them.
 */
public class Response<T> {

    /** Callback for a parsed response. */
    public interface Listener<T> {
        void onResponse(T response);
    }

    /** Callback for an error. */
    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }

    public final T result;
    public final Cache.CacheEntry cacheEntry;
    public final VolleyError error;
    public boolean intermediate;

    public Response(T result, Cache.CacheEntry cacheEntry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = null;
    }

    public Response(VolleyError error) {
        this.result = null;
        this.cacheEntry = null;
        this.error = error;
    }

    public boolean isSuccess() {
        return error == null;
    }
}
