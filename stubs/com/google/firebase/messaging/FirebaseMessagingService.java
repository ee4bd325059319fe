package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.Map;

/**
 * Stand-in for Firebase's FirebaseMessagingService (Maven Central serves firebase-messaging only
 * from version 20, built on AndroidX instead of this app's support library, and its messages come
 * from Google's push servers). The app's subclass is a Service declared with the MESSAGING_EVENT
 * intent filter; when started with that action it builds a RemoteMessage from the intent's extras
 * and calls onMessageReceived. Nothing sends messages on its own: deliver() plays the push
 * server's part and is meant for tests.
 */
public class FirebaseMessagingService extends Service {
    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Plays the push server: sends a message with the given notification title and body (either
     * may be null) and data to this app's messaging service, and returns the intent it started
     * the service with.
     */
    public static Intent deliver(Context context, String title, String body, Map<String, String> data) {
        Intent intent = new Intent(ACTION_MESSAGING_EVENT);
        intent.setPackage(context.getPackageName());
        if (title != null) {
            intent.putExtra(RemoteMessage.KEY_TITLE, title);
        }
        if (body != null) {
            intent.putExtra(RemoteMessage.KEY_BODY, body);
        }
        if (data != null) {
            for (Map.Entry<String, String> entry : data.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        context.startService(intent);
        return intent;
    }
}
