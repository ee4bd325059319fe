/*
 * Builds the register request on a background thread and starts the request service with it on the
 * main thread. doInBackground fills an AY_ApiRequest with host and path from ApiConfig, method,
 * type and the encoded JSON body. onPostExecute wraps that request and a new response callback
 * into a service intent. Only the application context is kept, so the running task holds no
 * reference to the splash screen.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.melroza.repost.activity.SplashActivity;
import com.melroza.repost.apiconfig.AY_ApiRequest;
import com.melroza.repost.apiconfig.AY_ServerRequestCallback;
import com.melroza.repost.services.ServerRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * First run (no UUID stored yet): registers this install with the backend. The device details are
 * collected off the main thread, then the "register" call (request type 1) is sent through the
 * ServerRequest service. AY_ServerRequestCallback stores the UUID of the answer and broadcasts
 * action.register.success (or sends startup itself when nobody listens); a failure broadcasts
 * action.register.failure.
 */
public class RegisterTask extends AsyncTask<Void, Void, AY_ApiRequest> {
    public final Context context;

    public RegisterTask(SplashActivity activity) {
        this.context = activity.getApplicationContext();
    }

    @Override
    protected AY_ApiRequest doInBackground(Void... voids) {
        AY_ApiRequest request = new AY_ApiRequest();
        request.setApiHost(ApiConfig.getInstance().getAppHost());
        request.setApiPath(ApiConfig.getInstance().getApiPath());
        request.setRequestMethod(1);
        request.setRequestType(1);
        try {
            DeviceInfo deviceInfo = new DeviceInfo(context);
            JSONObject params = new JSONObject();
            params.put("androidId", deviceInfo.androidId);
            params.put("deviceId", deviceInfo.deviceId);
            params.put("macAddress", deviceInfo.macAddress);
            params.put("manufacturer", deviceInfo.getManufacturer());
            params.put("model", deviceInfo.getModel());
            params.put("deviceOs", deviceInfo.getOsVersion());
            params.put("appVersion", deviceInfo.getAppVersion());
            params.put("packageName", deviceInfo.getPackageName());
            params.put("locale", deviceInfo.locale);
            params.put("screenWidth", deviceInfo.screenWidth);
            params.put("screenHeight", deviceInfo.screenHeight);
            params.put("screenDpi", deviceInfo.screenDpi);
            params.put("signatureHash", deviceInfo.getSignatureHash());

            // The body has three keys before ShareHelper encodes it, e.g.
            // {"meta":{},"api":"register","params":{...}}.
            JSONObject registerRequest = new JSONObject();
            registerRequest.put("meta", new JSONObject());
            registerRequest.put("api", "register");
            registerRequest.put("params", params);
            request.setRawBody(ShareHelper.toEncodedRequest(registerRequest));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request;
    }

    @Override
    protected void onPostExecute(AY_ApiRequest request) {
        // The callback travels with the request, so the service hands the answer to it; this task
        // is done once the service has been started.
        Intent intent = new Intent(context, ServerRequest.class);
        intent.putExtra("request", request);
        intent.putExtra("response_handler", new AY_ServerRequestCallback());
        // startService can throw, e.g. IllegalStateException when the app may not start services
        // from the background; that case is reported with the same failure broadcast the callback
        // sends.
        try {
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("action.register.failure"));
        }
    }
}
