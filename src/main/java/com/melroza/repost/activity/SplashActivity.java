/*
 * Startup screen that clears notifications, then either registers the install or sends a startup
 * request, and records first-run preferences. The request is handed to the ServerRequest service.
 * Outcomes arrive as one of five local broadcast actions handled by StartupReceiver, which is
 * registered only while the screen is resumed. launchHome writes default flags, restarts the
 * clipboard service when that is enabled, registers the push token if needed, and opens
 * InstaWebViewActivity, finishing this screen. The static wrappers proceedToHome and sendStartup
 * expose these steps to helper classes.
 */
package com.melroza.repost.activity;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.melroza.repost.apiconfig.AY_ApiRequest;
import com.melroza.repost.apiconfig.AY_ServerRequestCallback;
import com.melroza.repost.pushnotification.TokenRegistrationService;
import com.melroza.repost.services.ClipboardListenerService;
import com.melroza.repost.services.ServerRequest;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.melroza.repost.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.Analytics;
import unnamed.AppPreferences;
import unnamed.NotificationHelper;
import unnamed.RemoteConfig;
import unnamed.Request;
import unnamed.ShareHelper;
import unnamed.AppPrefsHolder;
import unnamed.StartupReceiver;
import unnamed.RegisterTask;
import unnamed.BaseActivity;

/**
 * Landing Activity
 */

public class SplashActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // clear all notifications
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears every notification this app has posted.
        notificationManager.cancelAll();

        Analytics.logEvent(SplashActivity.this,"AppOpened");

        // While the app has no uuid, RegisterTask registers it first. Otherwise the startup
        // request goes out right away.
        if (AppPrefsHolder.getUuid() == null) {
            (new RegisterTask(this)).execute();
        } else {
            requestStartup();
        }

        // The first-open date is written only once, in dd/MM/yyyy form using the device's default
        // locale.
        if (!AppPrefsHolder.preferences.sharedPreferences.contains("prefs_first_open_date")) {
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                String firstOpenAt = formatter.format(Calendar.getInstance().getTime());

                AppPreferences prefs = AppPrefsHolder.preferences;
                prefs.editor.putString("prefs_first_open_date", firstOpenAt);
                prefs.editor.apply();
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }

        // The remote flag defaults to 1, so local notifications are scheduled unless the config
        // sets another value.
        if (RemoteConfig.config.getInt("app.local.push.notification.enabled", 1) == 1) {
            NotificationHelper.getInstance().scheduleNotification(SplashActivity.this);
        }
    }

    public final void requestStartup() {
        Intent intent = new Intent(this, ServerRequest.class);
        AY_ApiRequest apiRequest = new AY_ApiRequest();
        apiRequest.setApiHost(ApiConfig.getInstance().getAppHost());
        apiRequest.setApiPath(ApiConfig.getInstance().getApiPath());
        apiRequest.setRequestMethod(Request.Method.POST);
        // The request-type value is passed on as given.
        apiRequest.setRequestType(2);
        JSONObject jsonRequest = new JSONObject();
        try {
            // The body is the JSON {"meta":{},"api":"startup"}, encoded by ShareHelper. If
            // building it fails, no raw body is set and the request still goes out.
            jsonRequest.put("meta", new JSONObject());
            jsonRequest.put("api", "startup");
            apiRequest.setRawBody(ShareHelper.toEncodedRequest(jsonRequest));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        intent.putExtra("request", apiRequest);
        // The response handler travels with the intent, so ServerRequest can pass the result to
        // it.
        intent.putExtra("response_handler", new AY_ServerRequestCallback());

        try {
            // startService can throw, for example when the app is treated as being in the
            // background on newer API levels. The error is logged and the splash stays.
            startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void launchHome() {
        // The push token is registered on every launch until "is_register_update" is true.
        if (!AppPrefsHolder.preferences.sharedPreferences.getBoolean("is_register_update", false)) {
            // init the service
            try {
                FirebaseInstanceId pushHandler = FirebaseInstanceId.getInstance();
                TokenRegistrationService
                        .registerToken(getApplicationContext(), pushHandler.getToken());
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }

        // Each contains-then-put block writes a default of true only when the key is absent, so a
        // value the user has changed is kept.
        if (!AppPrefsHolder.preferences.sharedPreferences.contains("is_hide_copy_content")) {
            AppPreferences prefs = AppPrefsHolder.preferences;
            prefs.editor.putBoolean("is_hide_copy_content", true);
            prefs.editor.apply();
        }

        // The clipboard service is always stopped first. It is started again only on first run or
        // when the flag is true, so a disabled preference leaves it stopped.
        stopService(new Intent(this, ClipboardListenerService.class));
        if (!AppPrefsHolder.preferences.sharedPreferences.contains("is_auto_download_clipboard")) {
            AppPreferences prefs = AppPrefsHolder.preferences;
            prefs.editor.putBoolean("is_auto_download_clipboard", true);
            prefs.editor.apply();

            Intent intent = new Intent(this, ClipboardListenerService.class);
            startService(intent);
        } else if (AppPrefsHolder.preferences.sharedPreferences.getBoolean("is_auto_download_clipboard", false)) {
            Intent intent = new Intent(this, ClipboardListenerService.class);
            startService(intent);
        }

        if (!AppPrefsHolder.preferences.sharedPreferences.contains("is_edit_caption_popup")) {
            AppPreferences prefs = AppPrefsHolder.preferences;
            prefs.editor.putBoolean("is_edit_caption_popup", true);
            prefs.editor.apply();
        }

        if (!AppPrefsHolder.preferences.sharedPreferences.contains("is_float_window_notification")) {
            AppPreferences prefs = AppPrefsHolder.preferences;
            prefs.editor.putBoolean("is_float_window_notification", true);
            prefs.editor.apply();
        }

        Intent intent = new Intent(this, InstaWebViewActivity.class);
        startActivity(intent);
        // Finishing here takes the splash out of the back stack.
        finish();
    }

    /** Other Methods */

    @Override
    public void onResume() {
        super.onResume();

        // All five actions go to the same receiver, so one registration covers both the register
        // and startup paths.
        IntentFilter intentFilter = new IntentFilter("action.startup.call.success");
        intentFilter.addAction("action.startup.call.failure");
        intentFilter.addAction("action.register.failure");
        intentFilter.addAction("action.register.success");
        intentFilter.addAction("action.intent.result.error");
        LocalBroadcastManager.getInstance(SplashActivity.this)
                .registerReceiver(mStartupReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();

        LocalBroadcastManager.getInstance(SplashActivity.this)
                .unregisterReceiver(mStartupReceiver);
    }

    public BroadcastReceiver mStartupReceiver = new StartupReceiver(this);

    /** Utils */

    public static void proceedToHome(SplashActivity activity) {
        activity.launchHome();
    }

    public static void sendStartup(SplashActivity activity) {
        activity.requestStartup();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
