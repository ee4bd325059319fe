package com.melroza.repost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.melroza.backend.BackendStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Plays the Android host's part in tests: runs the backend stand-in of stubs/, runs the services
 * that the app starts (Robolectric only records them) and turns the main looper while answers
 * arrive from worker threads.
 */
public final class TestHost {
    private static final Map<Class<?>, ServiceController<?>> services = new HashMap<>();
    private static int startId;
    private static Application servicesApp;

    private TestHost() {
    }

    /** Starts the stand-in on a free loopback port, with the given posts folder, and points the app at it. */
    public static BackendStandIn startBackend(File posts) throws IOException {
        return startBackend(new File("stubs/backend"), posts);
    }

    /** The same with another data folder (startup.json, insta_script.js). */
    public static BackendStandIn startBackend(File data, File posts) throws IOException {
        BackendStandIn backend = new BackendStandIn(data, posts).start();
        System.setProperty(BackendStandIn.PROPERTY, backend.getBaseUrl());
        services.clear();
        return backend;
    }

    public static BackendStandIn startBackend() throws IOException {
        return startBackend(new File("stubs/backend/posts"));
    }

    /**
     * Creates the manifest's content providers, as Android does at process start (Robolectric
     * doesn't): FirebaseInitProvider hands the app context to the Firebase stand-in.
     */
    @SuppressWarnings("unchecked")
    public static void createProviders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo info : providers == null ? new ProviderInfo[0] : providers) {
            Robolectric.buildContentProvider((Class<? extends ContentProvider>) Class.forName(info.name)).create(info);
        }
    }

    /** Runs started services and the main looper until the condition holds; false if it never did. */
    public static boolean runUntil(BooleanSupplier condition, long timeoutMillis) {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            runStartedServices();
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /**
     * As runUntil, but the main looper's clock also moves on (20 ms a turn): delayed messages then
     * fire, e.g. Picasso's delivery batches, animations and postDelayed work.
     */
    public static boolean runUntilTicking(BooleanSupplier condition, long timeoutMillis) {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            runStartedServices();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** Lets work in flight settle for the given time. */
    public static void settle(long millis) {
        runUntil(() -> false, millis);
    }

    /**
     * Points external storage at the root of AppConstants.savePath (fixed once per test JVM, while
     * Robolectric gives each test a fresh root) and creates that folder, so files under savePath
     * and the FileProvider's paths agree in every test. Returns savePath's folder.
     */
    public static File useSavePath() {
        File save = new File(unnamed.AppConstants.savePath);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(save.getParentFile().getParentFile().toPath());
        save.mkdirs();
        return save;
    }

    /**
     * Plays the host's DownloadManager for one recorded request: fetches its URL into the file it
     * asked for, then broadcasts DOWNLOAD_COMPLETE with its id. Returns the file.
     */
    public static File finishDownload(long id) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        DownloadManager.Request request = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id);
        File file = new File(shadowOf(request).getDestination().getPath());
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        return file;
    }

    /**
     * Makes SAXParserFactory.newInstance() namespace-aware, as Android's parser is: the JDK's is
     * not, and AndroidSVG (raw SVGs such as the repost badge) reads element local names, so under
     * the JVM its documents came out empty.
     */
    public static void useAndroidSaxParser() {
        System.setProperty("javax.xml.parsers.SAXParserFactory", AndroidSaxParserFactory.class.getName());
    }

    public static final class AndroidSaxParserFactory extends javax.xml.parsers.SAXParserFactory {
        private final javax.xml.parsers.SAXParserFactory real = javax.xml.parsers.SAXParserFactory.newDefaultInstance();

        public AndroidSaxParserFactory() {
            real.setNamespaceAware(true);
        }

        @Override
        public javax.xml.parsers.SAXParser newSAXParser() throws javax.xml.parsers.ParserConfigurationException, org.xml.sax.SAXException {
            return real.newSAXParser();
        }

        @Override
        public void setFeature(String name, boolean value) throws javax.xml.parsers.ParserConfigurationException, org.xml.sax.SAXNotRecognizedException, org.xml.sax.SAXNotSupportedException {
            real.setFeature(name, value);
        }

        @Override
        public boolean getFeature(String name) throws javax.xml.parsers.ParserConfigurationException, org.xml.sax.SAXNotRecognizedException, org.xml.sax.SAXNotSupportedException {
            return real.getFeature(name);
        }
    }

    @SuppressWarnings("unchecked")
    public static void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        // Each test has a new application: services made for an earlier one are not reused.
        if (servicesApp != app) {
            services.clear();
            servicesApp = app;
        }
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // An implicit intent (a push message's action) goes to the service the manifest declares for it.
            ResolveInfo resolved = intent.getComponent() == null ? app.getPackageManager().resolveService(intent, 0) : null;
            String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                    : resolved != null ? resolved.serviceInfo.name : null;
            if (name == null) {
                continue;
            }
            try {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(name);
                ServiceController<? extends Service> controller = (ServiceController<? extends Service>) services.get(type);
                if (controller == null) {
                    controller = Robolectric.buildService(type, intent).create();
                    services.put(type, controller);
                } else {
                    controller.withIntent(intent);
                }
                controller.startCommand(0, ++startId);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
