// Replacement for Volley's com.android.volley.RequestQueue (a small Volley under the app's names; Volley 1.2.1 does the HTTP and disk-cache work).
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Replacement for Volley's com.android.volley.RequestQueue, with its fields open: RepostApplication
 * starts the dispatchers itself. Requests that may be cached go through the cache queue, the
 * others straight to the network queue. Answers are delivered on the main thread (mDelivery).
 */
public class RequestQueue {
    public static final int DEFAULT_NETWORK_THREAD_POOL_SIZE = 4;

    public final BlockingQueue<Request<?>> mCacheQueue = new LinkedBlockingQueue<Request<?>>();
    public final BlockingQueue<Request<?>> mNetworkQueue = new LinkedBlockingQueue<Request<?>>();
    public final Cache mCache;
    public final BasicNetwork mNetwork;
    public final Handler mDelivery;
    public NetworkDispatcher[] mDispatchers;
    public CacheDispatcher mCacheDispatcher;

    public RequestQueue(Cache cache, BasicNetwork network) {
        this.mCache = cache;
        this.mNetwork = network;
        this.mDispatchers = new NetworkDispatcher[DEFAULT_NETWORK_THREAD_POOL_SIZE];
        this.mDelivery = new Handler(Looper.getMainLooper());
    }

    public <T> Request<T> add(Request<T> request) {
        if (!request.mShouldCache) {
            mNetworkQueue.add(request);
        } else {
            mCacheQueue.add(request);
        }
        return request;
    }
}
