// Replacement for Volley's com.android.volley.Cache (a small Volley under the app's names; Volley 1.2.1 does the HTTP and disk-cache work).
package unnamed;

/**
 * Replacement for Volley's com.android.volley.Cache. CacheEntry is Volley's Cache.Entry under the
 * name StringRequest uses, plus its allowRetry field.
 */
public interface Cache {

    CacheEntry get(String key);

    void put(String key, CacheEntry entry);

    void initialize();

    class CacheEntry extends com.android.volley.Cache.Entry {
        public boolean allowRetry;
    }
}
