/*
 * Hosts a WebView browser that opens a default mobile Facebook address, or a non-empty "link"
 * argument, and lets page scripts report a video through the "DownloadVideo" bridge. getVideo
 * stores the SD URL and id in shared fields and then shows a choice dialog on the UI thread.
 * downloadNow saves a URL as "<id>.mp4" under the app's save folder through DownloadManager and
 * records a Feed. The fields depend on lifecycle order: onAttach sets the host activity, onCreate
 * reads arguments, onCreateView finds the web view and progress bar, and onActivityCreated
 * configures and loads it. A missing storage permission goes through the host activity and comes
 * back to onPermissionGranted, which retries with the stored fields.
 */
package com.melroza.repost.fragments;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.melroza.repost.activity.InstaWebViewActivity;
import com.melroza.repost.model.Feed;
import com.karumi.dexter.PermissionToken;
import com.melroza.repost.R;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.io.File;
import java.io.IOException;

import unnamed.Analytics;
import unnamed.AppPreferences;
import unnamed.AppPrefsHolder;
import unnamed.AppConstants;
import unnamed.AudioFocusListener;
import unnamed.HowToUseDialogListener;
import unnamed.BrowserWebViewClient;
import unnamed.SwipeRefreshListener;
import unnamed.FBBrowserChromeClient;
import unnamed.DownloadStartListener;
import unnamed.VideoDialogPositiveListener;
import unnamed.VideoDialogNeutralListener;
import unnamed.VideoDialogNegativeListener;
import unnamed.SnackbarPlayListener;

public class FBBrowserFragment extends Fragment implements PermissionListener {

    /**
     * Static slot behind getInstance; onDestroy clears it, and the generic error path in
     * downloadNow checks it before showing a toast.
     */
    public static FBBrowserFragment mFbFragment;
    public WebView mBrowser;
    public SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Created together with the fragment and bound to it; initWebSettings installs it on the web
     * view.
     */
    public WebViewClient mWebViewClient = new BrowserWebViewClient(this);
    /**
     * Default start page; onCreate replaces it with a non-empty "link" argument, and
     * initWebSettings loads whichever value is set.
     */
    public String mLink = "https://m.facebook.com/";
    public AlertDialog.Builder videoDialogBuilder;
    /**
     * Written by getVideo from page script; read by downloadNow for the Feed record and by
     * onPermissionGranted to retry a download.
     */
    public String video_id, sd_video_url;
    public InstaWebViewActivity mActivity;
    /**
     * The same listener instance requests focus in onPause and abandons it in onDestroy, because
     * focus is abandoned per listener.
     */
    public AudioFocusListener audioFocusListener = new AudioFocusListener(this);
    public ProgressBar progressBarLoading;
    /**
     * Returns one shared instance and creates it lazily; once onDestroy clears the slot, the next
     * call builds a fresh fragment.
     */
    public static FBBrowserFragment getInstance() {

        if (mFbFragment == null) {
            mFbFragment = new FBBrowserFragment();
        }
        return mFbFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initWebSettings();
    }

    /**
     * Must run after onCreateView, because it needs getView() and mBrowser to be non-null; called
     * earlier it throws a NullPointerException. Loading mLink is the last step, so every client
     * and listener is installed before the first request.
     */
    private void initWebSettings() {


        mSwipeRefreshLayout = getView().findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshListener(this));
        // JavaScript has to be on for the page scripts that call the bridge registered below.
        mBrowser.getSettings().setJavaScriptEnabled(true);

        // Page scripts call getVideo() through the "DownloadVideo" object
        mBrowser.addJavascriptInterface(this, "DownloadVideo");
        mBrowser.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        mBrowser.getSettings().setSaveFormData(true);
        mBrowser.getSettings().setPluginState(WebSettings.PluginState.ON);

        mBrowser.getSettings().setLoadWithOverviewMode(true);


        mBrowser.setWebViewClient(mWebViewClient);

        mBrowser.setWebChromeClient(new FBBrowserChromeClient(this));

        mBrowser.setDownloadListener(new DownloadStartListener(this));
        mBrowser.loadUrl(mLink);

    }

    /**
     * Analytics failures are swallowed so logging can never stop the dialog. The builder is built
     * once and reused, while each call creates a new dialog from it; onDestroy drops the builder.
     */
    private void openVideoDialog() {
        try {
            Analytics.logEvent(getContext(), "Click FB Video");
        } catch (Exception e) {

        }
        if (videoDialogBuilder == null) {
            videoDialogBuilder = new AlertDialog.Builder(getActivity());
            videoDialogBuilder.setMessage(getString(R.string.video_dialog_des));
            videoDialogBuilder.setPositiveButton(getString(R.string.video_dialog_hd), new VideoDialogPositiveListener(this));
            videoDialogBuilder.setNeutralButton(getString(R.string.video_dialog_sd), new VideoDialogNeutralListener(this));
            videoDialogBuilder.setNegativeButton(getString(R.string.video_dialog_cancel), new VideoDialogNegativeListener(this));
        }

        videoDialogBuilder.create().show();
    }

    // Called by the page's script on the web view's JavaScript thread; the dialog is shown on
    // the UI thread.
    @JavascriptInterface
    public void getVideo(String sdUrl, String videoId) {
        // The fields are stored before the activity check, so a later download or permission retry
        // can still use them when no dialog can be shown.
        video_id = videoId;
        sd_video_url = sdUrl;
        if (mActivity == null) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                openVideoDialog();
            }
        });
    }

    /**
     * On API 24 and up the animated overload is used, since older versions only have the plain
     * setter. progressBarLoading must already be set by onCreateView.
     */
    public final void setProgress(int progress) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            progressBarLoading.setProgress(progress, true);
        } else {
            progressBarLoading.setProgress(progress);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return false;
    }

    /**
     * The builder is always prepared, but the dialog is only shown while the host activity exists
     * and is not finishing.
     */
    private void showHowToUseDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_layout_fb, null);
        builder.setView(view);
        builder.setPositiveButton(R.string.got_it, new HowToUseDialogListener(this));
        if (getActivity() != null && !getActivity().isFinishing()) {
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps mLink and the stored video fields across configuration
        // changes, while the view is still rebuilt.
        setRetainInstance(true);

        Bundle args = getArguments();
        if (args != null) {
            String url = args.getString("link");
            // A null or empty argument keeps the default start page.
            if (url != null && url.length() > 0) {
                mLink = url;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(
                R.layout.activity_browser, container, false);
        mBrowser = root.findViewById(R.id.webView);
        progressBarLoading = root.findViewById(R.id.progress_bar_loading);
        // Show the how-to dialog only the first time
        if (!AppPrefsHolder.preferences.sharedPreferences.getBoolean("pref_is_click_facebook_downloader", false)) {
            AppPreferences prefs = AppPrefsHolder.preferences;
            // The flag is written before the dialog is shown, so the how-to dialog is not offered
            // again even if showing it is skipped or fails.
            prefs.editor.putBoolean("pref_is_click_facebook_downloader", true);
            prefs.editor.apply();
            showHowToUseDialog();
        }
        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException for any other host, and getVideo and the permission
        // flow call methods that only InstaWebViewActivity provides.
        mActivity = (InstaWebViewActivity) context;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Take transient audio focus when the page is left
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // Requesting AUDIOFOCUS_GAIN_TRANSIENT sends a transient focus loss to whichever player
        // held focus.
        audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(audioFocusListener);
        // Dropping the cached builder makes openVideoDialog build a new one if it is called again;
        // the focus taken in onPause has just been released with the same listener.
        try {
            videoDialogBuilder = null;
        } catch (Exception e) {

        }
        // Clearing the slot lets the next getInstance call create a new fragment.
        mFbFragment = null;
    }


    /**
     * Its result is a side effect: a toast, a queued download with a saved Feed, or a snackbar
     * when the file exists. On API 23 and up without write permission, it only asks the host
     * activity to request that permission and passes this fragment as the listener. Below 23 the
     * permission is granted at install time.
     */
    public void downloadNow(String url, String id) {


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getActivity(), "Permission needed to access device storage", Toast.LENGTH_SHORT).show();
            mActivity.requestStoragePermission(this);

        } else {


            DownloadManager downloadManager;
            downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri;
            File parent = new File(AppConstants.savePath);
            if (!parent.exists())
                parent.mkdir();

            // The id becomes the file name, so an id that contains path parts could point outside
            // the folder; isInsideFolder checks the resolved path before anything is queued.
            File file = new File(parent.getAbsolutePath() + File.separator + id + ".mp4");
            if (!isInsideFolder(parent, file)) {
                Toast.makeText(getActivity(), "Invalid download link", Toast.LENGTH_SHORT).show();
                return;
            }

            // An existing file skips the download and offers to play it instead.
            if (!file.exists()) {
                uri = Uri.parse(url);

                DownloadManager.Request request;

                try {
                    // The request constructor throws IllegalArgumentException for URIs that are
                    // not HTTP or HTTPS, and this is reported as an invalid link.
                    request = new DownloadManager.Request(uri);
                    request.setDescription(getResources().getString(R.string.app_name) + " Download Status")
                            .setVisibleInDownloadsUi(true)
                            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE).setDestinationUri(Uri.fromFile(file));
                } catch (IllegalArgumentException e) {
                    Toast.makeText(getActivity(), "Invalid download link", Toast.LENGTH_SHORT).show();
                    return;
                }

                long downloadId;
                try {
                    // The Feed is saved only after enqueue returns, so its download id belongs to
                    // a queued download. It stores the SD URL from getVideo as link and video, and
                    // the file name in the username field.
                    downloadId = downloadManager.enqueue(request);
                    Feed feed = new Feed();
                    feed.setDownloadid(downloadId);
                    feed.setType("fb video");
                    feed.setLink(sd_video_url);
                    feed.setCaption("Facebook video");
                    feed.setUsername(file.getName());
                    feed.setMedia_id(video_id);
                    feed.setProfile_picture(null);
                    feed.setThumbnail(null);
                    feed.setImage(null);
                    feed.setAspect_ratio(1);
                    feed.setVideo(sd_video_url);
                    feed.setFilePath(file.getAbsolutePath());
                    feed.save();
                    Toast.makeText(getContext(), "Downloading...", Toast.LENGTH_SHORT).show();

                } catch (SecurityException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Could not download", Toast.LENGTH_SHORT).show();
                } catch (IllegalArgumentException e) {
                    // An IllegalArgumentException from enqueue is reported as the download manager
                    // being disabled.
                    Toast.makeText(getActivity(), "Enable Download Manager to Download Video", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    // The toast is skipped once onDestroy has cleared the singleton slot.
                    if (mFbFragment != null)
                        Toast.makeText(getActivity(), "Could not download", Toast.LENGTH_SHORT).show();
                }

            } else {
                Snackbar snackbar = Snackbar.make(mBrowser, "Video is already Downloaded", Snackbar.LENGTH_LONG)
                        .setAction("Play", new SnackbarPlayListener(this, file));
                snackbar.show();

            }

        }


    }

    /**
     * Canonical paths resolve ".." and links before the comparison, and the added trailing
     * separator stops sibling folders with the same prefix from passing. Example: base "/d/Repost"
     * becomes "/d/Repost/", so "/d/Repost2/v.mp4" fails, and "/d/Repost/../x.mp4" resolves to
     * "/d/x.mp4" and fails as well. An IOException counts as outside.
     */
    private static boolean isInsideFolder(File parent, File file) {
        try {
            String base = parent.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {
        // Retries with the fields set by getVideo, not with the url of the call that triggered the
        // permission request.
        downloadNow(sd_video_url, video_id);
    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse response) {
        // An ordinary denial does nothing; only a permanent denial is passed on to the host
        // activity.
        if (response.isPermanentlyDenied()) {
            mActivity.onStoragePermissionPermanentlyDenied();

        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
        // Goes straight on to the system prompt without showing a rationale of its own.
        token.continuePermissionRequest();

    }
}
