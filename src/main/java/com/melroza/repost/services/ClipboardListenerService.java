/*
 * Listens to the clipboard for the service's whole lifetime. On each change it takes the first
 * clip item's text and starts a download request when that text is a post or tv link different
 * from the last one sent. onCreate adds the listener and onDestroy removes it. START_STICKY has
 * the system recreate the service after it is killed, and binding returns null. startDownload
 * needs only a context, so it works outside the service as well.
 */
package com.melroza.repost.services;

import android.Manifest;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.melroza.repost.R;
import com.melroza.repost.apiconfig.AY_ApiRequest;
import com.melroza.repost.apiconfig.AY_ServerRequestCallback;
import com.crashlytics.android.Crashlytics;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiConfig;
import unnamed.Request;
import unnamed.ShareHelper;

/**
 * Auto download: watches the clipboard while running (started by the splash and the settings
 * switch "is_auto_download_clipboard") and, when an Instagram post or tv link is copied, sends the
 * same type-5 request as the home screen's download. AY_ServerRequestCallback then enqueues the
 * media and DownloadReceiver reports it.
 */
public class ClipboardListenerService extends Service implements ClipboardManager.OnPrimaryClipChangedListener {

    public ClipboardManager clipboardManager;
    /**
     * The last link sent, so the same copy reported twice is downloaded once.
     */
    public String lastLink = "";

    @Override
    public void onCreate() {
        super.onCreate();
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.addPrimaryClipChangedListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is never read, so a restart with a null intent changes nothing.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (clipboardManager != null) {
            clipboardManager.removePrimaryClipChangedListener(this);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onPrimaryClipChanged() {
        try {
            // Only plain-text or HTML clips go on; any other clip returns early.
            if (!clipboardManager.hasPrimaryClip() || !(clipboardManager.getPrimaryClipDescription().hasMimeType("text/plain")
                    || clipboardManager.getPrimaryClipDescription().hasMimeType("text/html"))) {
                return;
            }
            // Only the first item is read, and an item without text returns.
            ClipData.Item clipItem = clipboardManager.getPrimaryClip().getItemAt(0);
            if (clipItem.getText() == null) {
                return;
            }
            String clipText = clipItem.getText().toString().trim();
            // matches needs the whole trimmed text to be the link. A link inside other words does
            // not match, and neither does a link with the same text as lastLink.
            if (!(clipText.matches("https://www.instagram.com/p/(.*)") || clipText.matches("https://www.instagram.com/tv/(.*)"))
                    || clipText.equals(lastLink)) {
                return;
            }
            if (!ShareHelper.isNetworkAvailable(this)) {
                Toast.makeText(this, R.string.connect_to_internet, Toast.LENGTH_SHORT).show();
                // Being offline or lacking storage permission returns without setting lastLink, so
                // copying the same link again retries.
                return;
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, getString(R.string.app_name) + " : Allow Storage Permission to download this media", Toast.LENGTH_SHORT).show();
                return;
            }
            startDownload(this, clipText);
            // lastLink is set only after the request has started. Copying a different link in
            // between lets the first one be downloaded again.
            lastLink = clipText;
            Toast.makeText(this, "Downloading...", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure is logged and reported to Crashlytics, and the listener stays
            // registered.
            Crashlytics.logException(e);
        }
    }

    /**
     * The request InstaWebViewActivity.startDownload sends: a GET to the resolver for the link.
     * The viewer's and the downloads screen's re-download send it too.
     */
    public static void startDownload(Context context, String link) {
        AY_ApiRequest request = new AY_ApiRequest();
        request.setApiHost(ApiConfig.getInstance().getRepostHost());
        request.setApiPath(ApiConfig.getInstance().buildResolvePath(link));
        request.setRequestType(5);
        request.setRequestMethod(Request.Method.GET);
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-type", "application/json");
        headers.put("X-API-KEY", "YOUR_API_KEY");
        request.setHeaders(headers);
        Intent intent = new Intent(context, ServerRequest.class);
        intent.putExtra("request", request);
        intent.putExtra("response_handler", new AY_ServerRequestCallback());
        // Each call sends its own callback instance with the request to the ServerRequest service.
        context.startService(intent);
    }
}
