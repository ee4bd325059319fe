package com.google.firebase.iid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for Firebase Instance ID (firebase-iid is not served from Maven Central and its tokens
 * come from Google's servers). The token is made by this install the first time it is asked for
 * and kept in SharedPreferences, so it stays the same until the app's data is cleared. When a new
 * token is made, the app's FirebaseInstanceIdService is told (INSTANCE_ID_EVENT), as Firebase does.
 * The application context comes from FirebaseInitProvider, which Android creates at start-up.
 */
public class FirebaseInstanceId {
    public static final String TAG = "FirebaseInstanceId";
    static final String PREFS = "com.google.android.gms.appid";
    static final String KEY_TOKEN = "token";

    static Context appContext;
    private static FirebaseInstanceId instance;

    static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (appContext == null) {
            throw new IllegalStateException("FirebaseApp is not initialized in this process");
        }
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public synchronized String getToken() {
        SharedPreferences prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_TOKEN, token).apply();
            Log.i(TAG, "New token made for this install");
            Intent refresh = new Intent(FirebaseInstanceIdService.ACTION_INSTANCE_ID_EVENT);
            refresh.setPackage(appContext.getPackageName());
            try {
                appContext.startService(refresh);
            } catch (RuntimeException e) {
                Log.w(TAG, "Could not tell the app about the new token", e);
            }
        }
        return token;
    }
}
