// Replacement for Volley's com.android.volley.toolbox.BasicNetwork (a small Volley under the app's names; Volley 1.2.1 does the HTTP and disk-cache work).
package unnamed;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;

import java.util.Map;

/**
 * Replacement for Volley's com.android.volley.toolbox.BasicNetwork under the app's name. The
 * exchange is done by Volley's own BasicNetwork over the given HurlStack: each app Request is
 * handed to it as a Volley request carrying the same method, URL, headers, body, retry policy
 * and cache entry, and Volley's answer or error is handed back as it is.
 */
public class BasicNetwork {
    public final com.android.volley.toolbox.BasicNetwork network;

    public BasicNetwork(HurlStack httpStack) {
        this.network = new com.android.volley.toolbox.BasicNetwork(httpStack);
    }

    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        return network.performRequest(new VolleyCall(request));
    }

    /**
     * The app request as Volley's BasicNetwork reads it.
     */
    static class VolleyCall extends com.android.volley.Request<Object> {
        final Request<?> request;

        VolleyCall(Request<?> request) {
            super(request.getMethod(), request.getUrl(), null);
            this.request = request;
            setRetryPolicy(request.mRetryPolicy);
            setCacheEntry(request.mCacheEntry);
        }

        @Override
        public Map<String, String> getHeaders() {
            return request.getHeaders();
        }

        @Override
        public byte[] getBody() {
            return request.getBody();
        }

        @Override
        public String getBodyContentType() {
            return request.getBodyContentType();
        }

        @Override
        public boolean isCanceled() {
            return request.isCanceled();
        }

        @Override
        protected com.android.volley.Response<Object> parseNetworkResponse(NetworkResponse response) {
            return null;
        }

        @Override
        protected void deliverResponse(Object response) {
        }
    }
}
