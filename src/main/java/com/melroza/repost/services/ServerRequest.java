package com.melroza.repost.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.android.volley.VolleyError;
import com.melroza.repost.R;
import com.melroza.repost.RepostApplication;
import com.melroza.repost.apiconfig.AY_ApiRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiResponseHandler;
import unnamed.RequestSender;
import unnamed.Response;
import unnamed.ResponseHandler;
import unnamed.StringRequest;

/**
 * Sends one server call: started with the extras "request" (AY_ApiRequest) and
 * "response_handler" (ResponseHandler). The request goes out through the app's request queue to
 * getApiHost()+getApiPath() with its method (0 GET, 1 POST), headers and raw body.
 * ApiResponseHandler routes the answer; a failed call reaches the handler's onFailureResponse.
 * The service stops once the answer of its latest call has been delivered.
 */
public class ServerRequest extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final AY_ApiRequest request = intent == null ? null : (AY_ApiRequest) intent.getSerializableExtra("request");
        final ResponseHandler handler = intent == null ? null : (ResponseHandler) intent.getSerializableExtra("response_handler");
        if (request == null || handler == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }

        final Context context = getApplicationContext();
        RequestSender sender = new RequestSender(context, handler);
        String url = request.getApiHost() + request.getApiPath();

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handler.onFailureResponse(request, errorBody(error), error, context);
            }
        };

        StringRequest stringRequest = new StringRequest(request.getRequestMethod(), url,
                new ApiResponseHandler(sender, request), errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                return request.getHeaders();
            }

            @Override
            public byte[] getBody() {
                if (request.getRawBody() == null) {
                    return null;
                }
                try {
                    return request.getRawBody().getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    return request.getRawBody().getBytes();
                }
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public void deliverResponse(String response) {
                super.deliverResponse(response);
                stopSelf(startId);
            }

            @Override
            public void deliverError(VolleyError error) {
                super.deliverError(error);
                stopSelf(startId);
            }
        };
        RepostApplication.getInstance().addToRequestQueue(stringRequest, ServerRequest.class.getSimpleName());
        return START_NOT_STICKY;
    }

    /**
     * The JSON body of a failed answer ({status, message} from the resolver). When there was no
     * answer, or it was not JSON, a body with the same keys is made.
     */
    public JSONObject errorBody(VolleyError error) {
        if (error.networkResponse != null && error.networkResponse.data != null) {
            try {
                return new JSONObject(new String(error.networkResponse.data, "UTF-8"));
            } catch (Exception e) {
                // not JSON: described below
            }
        }
        JSONObject body = new JSONObject();
        try {
            if (error.networkResponse == null) {
                body.put("status", 0);
                body.put("message", getString(R.string.connect_to_internet));
            } else {
                body.put("status", error.networkResponse.statusCode);
                body.put("message", "Server error " + error.networkResponse.statusCode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }
}
