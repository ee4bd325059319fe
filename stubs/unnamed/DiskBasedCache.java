// Replacement for Volley's com.android.volley.toolbox.DiskBasedCache (a small Volley under the app's names; Volley 1.2.1 does the HTTP and disk-cache work).
package unnamed;

import java.io.File;

/**
 * Replacement for Volley's com.android.volley.toolbox.DiskBasedCache: the files are kept by
 * Volley's own DiskBasedCache in the given folder.
 */
public class DiskBasedCache implements Cache {
    public final com.android.volley.toolbox.DiskBasedCache diskCache;

    public DiskBasedCache(File rootDirectory) {
        this.diskCache = new com.android.volley.toolbox.DiskBasedCache(rootDirectory);
    }

    @Override
    public CacheEntry get(String key) {
        com.android.volley.Cache.Entry stored = diskCache.get(key);
        if (stored == null) {
            return null;
        }
        CacheEntry entry = new CacheEntry();
        entry.data = stored.data;
        entry.etag = stored.etag;
        entry.serverDate = stored.serverDate;
        entry.lastModified = stored.lastModified;
        entry.ttl = stored.ttl;
        entry.softTtl = stored.softTtl;
        entry.responseHeaders = stored.responseHeaders;
        entry.allResponseHeaders = stored.allResponseHeaders;
        return entry;
    }

    @Override
    public void put(String key, CacheEntry entry) {
        diskCache.put(key, entry);
    }

    @Override
    public void initialize() {
        diskCache.initialize();
    }
}
