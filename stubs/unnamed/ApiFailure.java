// Replacement for Volley's com.android.volley.VolleyError (a small Volley under the app's names; Volley 1.2.1 does the HTTP and disk-cache work).
package unnamed;

/**
 * Replacement for Volley's com.android.volley.VolleyError: a failed request, with the server's
 * answer when there was one (networkResponse is null when no answer came, e.g. no connection).
 */
public class ApiFailure extends Exception {
    public final NetworkResponse networkResponse;

    public ApiFailure() {
        this.networkResponse = null;
    }

    public ApiFailure(NetworkResponse response) {
        this.networkResponse = response;
    }

    public ApiFailure(String message) {
        super(message);
        this.networkResponse = null;
    }

    public ApiFailure(Throwable cause) {
        super(cause);
        this.networkResponse = null;
    }

    /** Wraps an error of Volley's, keeping its answer and cause. */
    public static ApiFailure from(com.android.volley.VolleyError error) {
        ApiFailure failure = new ApiFailure(error.networkResponse == null ? null : new NetworkResponse(error.networkResponse));
        failure.initCause(error);
        return failure;
    }
}
