package unnamed;

import android.content.Context;

import com.android.volley.VolleyError;
import com.melroza.repost.apiconfig.AY_ApiRequest;

import org.json.JSONObject;

/**
 * The answer side of a server call: the ServerRequest service hands the decoded answer of a
 * request, or its failure, to the response_handler that came with it.
 */
public interface ResponseHandler {
    /**
     * The answer's data: the decoded params (or response) of an app API answer, or the raw JSON
     * of a resolver answer (request types 5 and 6).
     */
    void onSuccessResponse(AY_ApiRequest request, JSONObject response, Context context) throws Exception;

    /**
     * error is the JSON body of the failed answer ({status, message}); when there was no answer
     * (no connection, timeout) it is built with the same keys.
     */
    void onFailureResponse(AY_ApiRequest request, JSONObject error, VolleyError volleyError, Context context);
}
