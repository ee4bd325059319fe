/*
 * Shows one media item full screen, either a saved feed item passed as "item_feed" or a bare video
 * URL passed as "item_video_url" with an optional id. For a feed item, both loaders use the local
 * file when it exists and otherwise fall back to the feed's remote image or video source. A single
 * Handler runs the show, hide and auto-hide steps: hide and toggle each cancel the opposite
 * pending step before posting their own, and mVisible records which step was asked for last. The
 * options menu offers repost for feed images and download for a URL that has an id. A download
 * enqueues a DownloadManager request and saves a new Feed record pointing at the target file.
 * Helper listeners and runnables reach back into the activity through its public fields and the
 * static wrappers at the end.
 */
package com.melroza.repost.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.melroza.repost.model.Feed;
import com.github.chrisbanes.photoview.PhotoView;
import com.melroza.repost.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.io.File;

import unnamed.DeleteFileClickListener;
import unnamed.Analytics;
import unnamed.ShareHelper;
import unnamed.AppConstants;
import unnamed.PhotoLoadCallback;
import unnamed.BaseActivity;
import unnamed.VideoPreparedListener;
import unnamed.VideoCompletionListener;
import unnamed.VideoErrorListener;
import unnamed.ViewerRedownloadListener;
import unnamed.DownloadPermissionListener;
import unnamed.HideControlsRunnable;
import unnamed.ShowControlsRunnable;
import unnamed.AutoHideRunnable;
import unnamed.ActionTouchListener;
import unnamed.RootViewClickListener;
import unnamed.ImageLoader;
import unnamed.ShareClickListener;
import unnamed.FileActionsPermissionListener;
import unnamed.EditClickListener;

public class MediaViewerActivity extends BaseActivity {
    /**
     * Root content view. Taps on it go to RootViewClickListener, and it is also the anchor for the
     * file-not-found snackbar.
     */
    public View mRootView;

    /**
     * Hidden only in URL mode.
     */
    public View mPlaceholderView;

    /**
     * Assigned only in loadImage, so getPhotoView returns null until an image has been loaded.
     */
    public PhotoView mPhotoView;

    /**
     * Null when the screen was opened with a video URL. That switches playVideo, the menu and the
     * download path to the URL fields.
     */
    public Feed mFeed;
    /**
     * Read from the intent only when mFeed is null. The id names the downloaded file: for example,
     * id "123" gives "123.mp4" in the save folder.
     */
    public String mVideoUrl, mVideoId;
    /**
     * Kept only when the download item is shown, so that downloadVideo can hide the item after
     * enqueueing.
     */
    public Menu mMenu;

    public boolean mVisible;
    /**
     * Callbacks are removed by identity, so the runnable fields posted here must stay the same
     * instances for the whole life of the activity.
     */
    public final Handler mHideHandler = new Handler();

    /**
     * OnCreate
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_viewer);

        // setup the toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Starts visible, so the first tap handled by toggle hides the bars.
        mVisible = true;

        mPlaceholderView = findViewById(R.id.core_placeholder);
        mRootView = findViewById(R.id.player_mediator_main);
        mRootView.setOnClickListener(new RootViewClickListener(this));

        // All three action icons share one touch listener. Click listeners are attached
        // separately.
        findViewById(R.id.img_share).setOnTouchListener(mDelayHideTouchListener);
        findViewById(R.id.img_edit).setOnTouchListener(mDelayHideTouchListener);
        findViewById(R.id.img_delete).setOnTouchListener(mDelayHideTouchListener);

        // Share is wired unconditionally. Edit and delete are wired only through setupFileActions,
        // which depends on the storage permission.
        findViewById(R.id.img_share).setOnClickListener(new ShareClickListener(this));

        mFeed = (Feed) getIntent().getSerializableExtra("item_feed");
        if (mFeed != null) {
            getSupportActionBar().setTitle("Post by @" + mFeed.getUsername());

            // Edit and delete work on the stored file, so they are wired now if read access is
            // already granted, or else left to FileActionsPermissionListener once the request is
            // answered.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestStoragePermission(new FileActionsPermissionListener(this));
            } else {
                setupFileActions();
            }

            // This is a substring test, so any type containing "video", such as the "fb video"
            // written by downloadVideo, is played as video.
            if (mFeed.getType().contains("video")) {
                playVideo();
            } else {
                loadImage();
            }
        } else {
            mVideoUrl = getIntent().getStringExtra("item_video_url");
            mVideoId = getIntent().getStringExtra("item_video_id");

            // With neither extra present, nothing is loaded. Only the analytics event at the end
            // still runs.
            if (mVideoUrl != null) {
                getSupportActionBar().setTitle("Video Player");

                mPlaceholderView.setVisibility(View.GONE);
                playVideo();

                Toast.makeText(this, "Playing video...", Toast.LENGTH_SHORT).show();
            }
        }

        Analytics.logEvent(this,"Media View Activity");
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Removing before posting keeps at most one pending run of the auto-hide runnable, 100
        // ms after the latest onPostCreate.
        mHideHandler.removeCallbacks(mHideRunnable);
        mHideHandler.postDelayed(mHideRunnable, 100);
    }

    /**
     * Initializers
     */

    public final void setupFileActions() {
        // Can run from onCreate or later, after the permission result, through initFileActions.
        findViewById(R.id.img_edit).setOnClickListener(new EditClickListener(MediaViewerActivity.this));

        findViewById(R.id.img_delete).setOnClickListener(new DeleteFileClickListener(MediaViewerActivity.this));
    }

    /**
     * Photo View
     */

    public final void loadImage() {
        // The video view is hidden first so that only one media view shows.
        findViewById(R.id.video_view).setVisibility(View.GONE);
        mPhotoView = findViewById(R.id.image_view);
        mPhotoView.setVisibility(View.VISIBLE);

        // Requires mFeed to be non-null. A missing local file falls through to the remote image
        // loaded straight into mPhotoView.
        final File imageFile = new File(mFeed.getFilePath());
        if (imageFile.exists()) {
            // load from local storage
            RequestCreator request = ImageLoader.getInstance().load(imageFile);
            // NO_CACHE skips Picasso's memory cache, so each load reads the file from disk again.
            request.memoryPolicy(MemoryPolicy.NO_CACHE);
            request.into(mImageListener);
        } else {

            // load from the feed's image source
            ImageLoader.getInstance().load(mFeed.getImage()).into(mPhotoView, null);
        }
    }

    /**
     * Kept in a field because Picasso holds a Target only by weak reference; a local variable
     * could be collected before the load finishes.
     */
    public Target mImageListener = new PhotoLoadCallback(this);


    /**
     * Video View
     */

    @SuppressLint("ClickableViewAccessibility")
    public final void playVideo() {
        findViewById(R.id.image_view).setVisibility(View.GONE);
        final VideoView videoView = findViewById(R.id.video_view);
        videoView.setVisibility(View.VISIBLE);

        // mVideoUrl is set only when mFeed is null, so checking it first selects URL mode.
        Uri videoUri = null;
        if (mVideoUrl != null) {
            videoUri = Uri.parse(mVideoUrl);
        } else if (mFeed != null) {
            File videoFile = new File(mFeed.getFilePath());
            if (videoFile.exists()) {
                // Local files are exposed through FileProvider with the authority
                // "com.melroza.repost.provider", which has to match the provider declared for the
                // app.
                videoUri = FileProvider.getUriForFile(this, "com.melroza.repost.provider", videoFile);
            } else {
                videoUri = Uri.parse(mFeed.getVideo());
            }
        }

        videoView.setVideoURI(videoUri);
        MediaController mediaController = new MediaController(this);
        // The controller is anchored to the video view, so its playback bar is laid out over the
        // video.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);

        videoView.setOnPreparedListener(new VideoPreparedListener(this, videoView));

        videoView.setOnCompletionListener(new VideoCompletionListener(this, videoView));

        videoView.setOnErrorListener(new VideoErrorListener(this));
    }

    /**
     * Clicks
     */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_viewer_overflow, menu);

        // Both items start hidden, and at most one is turned back on below.
        menu.findItem(R.id.action_repost).setVisible(false);
        menu.findItem(R.id.action_downlod).setVisible(false);

        // Feed images get repost. Feed videos show neither item.
        if (mFeed != null) {
            if (!mFeed.getType().contains("video")) {
                menu.findItem(R.id.action_repost).setVisible(true);
            }
        } else if (mVideoId != null & mVideoUrl != null) {
            // Download needs both the id, which names the target file, and the URL.
            menu.findItem(R.id.action_downlod).setVisible(true);
            mMenu = menu;
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Repost is only visible for a non-video feed, so mFeed is set whenever this branch runs.
        if (item.getItemId() == R.id.action_repost) {
            File file = new File(mFeed.getFilePath());
            // If the local copy is gone, a snackbar offering a re-download is shown instead of
            // reposting.
            if (!file.exists()) {
                showFileNotFoundSnackbar(mFeed);
                return super.onOptionsItemSelected(item);
            }

            ShareHelper.repost(this, file);
        } else if (item.getItemId() == R.id.action_downlod) {
            downloadVideo();
            Analytics.logEvent(this, "Download FB Vid Player");
        } else if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    public final void downloadVideo() {
        // Storage permission is checked at runtime only from API 23 on; earlier versions grant it
        // at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Permission needed to access device storage", Toast.LENGTH_SHORT).show();
                // This call stops here. DownloadPermissionListener receives the outcome of the
                // request.
                requestStoragePermission(new DownloadPermissionListener(this));
                return;
            }
        }

        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

        File folderSave = new File(AppConstants.savePath);
        if (!folderSave.exists()) {
            folderSave.mkdir();
        }

        File file = new File(folderSave.getAbsolutePath() + File.separator + mVideoId + ".mp4");
        // An existing file at the target path stops a second download of the same id.
        if (file.exists()) {
            Toast.makeText(this, "Video is already downloaded", Toast.LENGTH_SHORT).show();
            return;
        }

        Uri uri = null;
        DownloadManager.Request request = null;
        try {
            uri = Uri.parse(mVideoUrl);
            // DownloadManager.Request throws IllegalArgumentException for URIs that are not http
            // or https, and that is reported here as an invalid link.
            request = new DownloadManager.Request(uri);
            request.setDescription(getResources().getString(R.string.app_name) + " Download Status")
                    .setVisibleInDownloadsUi(true)
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                    .setDestinationUri(Uri.fromFile(file));
        } catch (IllegalArgumentException e) {
            Toast.makeText(this, "Invalid download link", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            Feed feed = new Feed();
            // The id returned by enqueue is stored on the new record.
            feed.setDownloadid(downloadManager.enqueue(request));
            // Because this type contains "video", opening the record later plays it as a video.
            feed.setType("fb video");
            feed.setLink(mVideoUrl);
            feed.setCaption("Facebook video");
            // The file name doubles as the username, so the viewer title for this record reads
            // "Post by @123.mp4" when the id is "123".
            feed.setUsername(file.getName());
            feed.setMedia_id(mVideoId);
            feed.setProfile_picture(null);
            feed.setThumbnail(null);
            feed.setImage(null);
            feed.setAspect_ratio(1.0);
            feed.setVideo(mVideoUrl);
            // The record is saved right after enqueueing, before the file exists. filePath points
            // to where the download will land.
            feed.setFilePath(file.getAbsolutePath());
            feed.save();

            Toast.makeText(this, "Downloading...", Toast.LENGTH_SHORT).show();

            if (mMenu != null) {
                mMenu.findItem(R.id.action_downlod).setVisible(false);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            Toast.makeText(this, "Could not download", Toast.LENGTH_SHORT).show();
        } catch (IllegalArgumentException e) {
            Toast.makeText(this, "Enable Download Manager to Download Video", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Could not download", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runnables
     */

    public final Runnable mHidePart2Runnable = new HideControlsRunnable(this);
    public final Runnable mShowPart2Runnable = new ShowControlsRunnable(this);
    /**
     * The three runnables are created together with the activity. Only mHideRunnable is posted
     * from onPostCreate; the other two are posted by hide and toggle.
     */
    public final Runnable mHideRunnable = new AutoHideRunnable(this);

    /**
     * Utils
     */

    public final void hide() {
        // Hides the bars. It cancels a pending show step and schedules the hide step
        // runnable 300 ms later.
        mVisible = false;
        mHideHandler.removeCallbacks(mShowPart2Runnable);
        mHideHandler.postDelayed(mHidePart2Runnable, 300);
    }

    public final void showFileNotFoundSnackbar(Feed feed) {
        Snackbar snackbar = Snackbar.make(mRootView,"File not found", Snackbar.LENGTH_LONG);
        // The snackbar action passes the same feed to ViewerRedownloadListener.
        snackbar.setAction("Re-download",new ViewerRedownloadListener(MediaViewerActivity.this, feed));
        snackbar.show();
    }

    public final View.OnTouchListener mDelayHideTouchListener = new ActionTouchListener(this);

    /**
     * These static wrappers let the helper listener and runnable classes call the activity's
     * members.
     */
    public static void showFileNotFound(MediaViewerActivity activity, Feed feed) {
        activity.showFileNotFoundSnackbar(feed);
    }

    // a tap hides the bars while they are visible, otherwise it shows them
    public static void toggle(MediaViewerActivity activity) {
        if (activity.mVisible) {
            activity.hide();
        } else {
            activity.mVisible = true;
            // Any scheduled hide step is cancelled, so only the show step runs, 300 ms after
            // this tap.
            activity.mHideHandler.removeCallbacks(activity.mHidePart2Runnable);
            activity.mHideHandler.postDelayed(activity.mShowPart2Runnable, 300L);
        }
    }

    /**
     * Returns null in URL mode.
     */
    public static Feed getFeed(MediaViewerActivity activity) {
        return activity.mFeed;
    }

    public static void initFileActions(MediaViewerActivity activity) {
        activity.setupFileActions();
    }

    public static void startVideo(MediaViewerActivity activity) {
        activity.playVideo();
    }

    public static void showImage(MediaViewerActivity activity) {
        activity.loadImage();
    }

    public static PhotoView getPhotoView(MediaViewerActivity activity) {
        return activity.mPhotoView;
    }

    public static void startDownload(MediaViewerActivity activity) {
        activity.downloadVideo();
    }

    public static void hide(MediaViewerActivity activity) {
        // Same steps as hide().
        activity.mVisible = false;
        activity.mHideHandler.removeCallbacks(activity.mShowPart2Runnable);
        activity.mHideHandler.postDelayed(activity.mHidePart2Runnable, 300L);
    }
}
