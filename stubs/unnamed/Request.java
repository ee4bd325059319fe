// Replacement for Volley's com.android.volley.Request (a small Volley under the app's names; Volley 1.2.1 does the HTTP and disk-cache work).
package unnamed;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import java.util.Collections;
import java.util.Map;

/**
 * Replacement for Volley's com.android.volley.Request, with its fields open as RepostApplication
 * and StringRequest use them. The HTTP exchange itself is done by Volley (see BasicNetwork).
 * Method numbers are Volley's: 0 GET, 1 POST, 2 PUT, 3 DELETE.
 */
public abstract class Request<T> {

    public interface Method {
        int GET = 0;
        int POST = 1;
        int PUT = 2;
        int DELETE = 3;
    }

    public final int mMethod;
    public final String mUrl;
    public Response.ErrorListener mErrorListener;
    public DefaultRetryPolicy mRetryPolicy;
    public boolean mShouldCache = true;
    public boolean mCanceled;
    public boolean mResponseDelivered;
    public Cache.CacheEntry mCacheEntry;
    public Object mTag;

    public Request(int method, String url, Response.ErrorListener listener) {
        this.mMethod = method;
        this.mUrl = url;
        this.mErrorListener = listener;
        this.mRetryPolicy = new DefaultRetryPolicy();
    }

    public int getMethod() {
        return mMethod;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * As in Volley: GET requests are keyed by URL, others by method and URL.
     */
    public String getCacheKey() {
        return mMethod == Method.GET ? mUrl : mMethod + "-" + mUrl;
    }

    public Map<String, String> getHeaders() {
        return Collections.emptyMap();
    }

    public byte[] getBody() {
        return null;
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    public abstract Response<T> parseNetworkResponse(NetworkResponse response);

    public abstract void deliverResponse(T response);

    public void deliverError(VolleyError error) {
        if (mErrorListener != null) {
            mErrorListener.onErrorResponse(error);
        }
    }

    /**
     * Runs on the main thread (posted there by the dispatchers): hands a parsed response or an
     * error to the listeners, unless the request was canceled meanwhile.
     */
    public void deliver(Response<T> response) {
        if (mCanceled) {
            return;
        }
        mResponseDelivered = true;
        if (response.isSuccess()) {
            deliverResponse(response.result);
        } else {
            deliverError(response.error);
        }
    }
}
