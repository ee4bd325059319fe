/*
 * Sets up process-wide state at startup. It publishes the instance for static access, initializes
 * the preference holder, applies a saved theme and starts Crashlytics and Answers through Fabric.
 * It also owns one lazily built request queue, cached on disk in a "volley" folder under the cache
 * directory. Every request passed to addToRequestQueue goes into that queue with the same retry
 * policy.
 */
package com.melroza.repost;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.HurlStack;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Fabric;

import java.io.File;

import unnamed.AppPrefsHolder;
import unnamed.BaseApplication;
import unnamed.BasicNetwork;
import unnamed.CacheDispatcher;
import unnamed.DiskBasedCache;
import unnamed.NetworkDispatcher;
import unnamed.Request;
import unnamed.RequestQueue;

/**
 * The application class.
 */
public class RepostApplication extends BaseApplication {

    /**
     * Cached application instance.
     */
    public static RepostApplication instance;

    /**
     * Returns null until onCreate has run, because the field is only assigned there.
     */
    public static synchronized RepostApplication getInstance() {
        return instance;
    }

    /**
     * Creates and initializes the application object.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned first so that code reached during the rest of startup can already use
        // getInstance.
        instance = this;
        AppPrefsHolder.init(this);

        // Set the theme.
        if (AppPrefsHolder.preferences.sharedPreferences.contains("pref_current_app_theme")) {
            // The default 0 is never used, because the contains check guards this read.
            int resource = AppPrefsHolder.preferences.sharedPreferences.getInt("pref_current_app_theme", 0);
            setTheme(resource);
        }

        Crashlytics crashlyticsKit = new Crashlytics.Builder()
                .core(new CrashlyticsCore.Builder().disabled(false).build())
                .build();

        Fabric.Builder builder = new Fabric.Builder(this);
        builder.kits(crashlyticsKit, new Answers());
        // Turns off Fabric debug mode, while disabled(false) above keeps Crashlytics core
        // reporting on.
        builder.debuggable = false;

        Fabric.with(builder.build());
    }

    /**
     * The volley request queue.
     */
    public RequestQueue volleyQueue;

    /**
     * Add the given request to the {@link #volleyQueue}.
     *
     * @param request The request.
     * @param tag     The tag.
     * @param <T>     The type parameter.
     */
    public <T> void addToRequestQueue(Request<T> request, String tag) {
        // Replaces any policy the caller set: a 30 s first timeout and up to 3 retries. With
        // Volley's backoff multiplier of 1.0, each retry doubles the timeout (30, 60, 120, 240 s).
        request.mRetryPolicy = new DefaultRetryPolicy(30000, 3, 1.0F);
        // Only the first call builds and starts the queue; later calls reuse it.
        if (volleyQueue == null) {
            Context context = getApplicationContext();
            BasicNetwork network = new BasicNetwork(new HurlStack());
            File cacheDir = new File(context.getCacheDir(), "volley");
            RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), network);

            // Stop any dispatchers that are already running.
            CacheDispatcher runningCacheDispatcher = queue.mCacheDispatcher;
            // Dispatchers already present on the fresh queue are told to quit and interrupted, so
            // the threads started below are the only ones taking from its queues.
            if (runningCacheDispatcher != null) {
                runningCacheDispatcher.mQuit = true;
                runningCacheDispatcher.interrupt();
            }
            NetworkDispatcher[] dispatchers = queue.mDispatchers;
            int i = 0;
            for (NetworkDispatcher runningDispatcher : dispatchers) {
                if (runningDispatcher != null) {
                    runningDispatcher.mQuit = true;
                    runningDispatcher.interrupt();
                }
            }

            // Start the cache dispatcher and the network dispatchers.
            queue.mCacheDispatcher = new CacheDispatcher(queue.mCacheQueue, queue.mNetworkQueue, queue.mCache, queue.mDelivery);
            queue.mCacheDispatcher.start();
            // Fills every slot of mDispatchers, so the thread count equals that array's length; i
            // is still 0 from above.
            for (; i < queue.mDispatchers.length; i++) {
                NetworkDispatcher dispatcher = new NetworkDispatcher(queue.mNetworkQueue, queue.mNetwork, queue.mCache, queue.mDelivery);
                queue.mDispatchers[i] = dispatcher;
                dispatcher.start();
            }
            volleyQueue = queue;
        }
        volleyQueue.add(request);
    }
}
