package unnamed;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.melroza.repost.R;
import com.melroza.repost.activity.InstaWebViewActivity;
import com.melroza.repost.activity.MediaViewerActivity;
import com.melroza.repost.model.Feed;

/**
 * One name serves two screens, each through its own constructor.
 * <p>
 * Home screen (R.id.btnDownload, the download button): downloads the post whose link is in the
 * input. The link must be valid; a post already held opens the repost screen at once; otherwise
 * the network and the storage permission are checked, the download starts, and the button shows
 * "downloading" and stays disabled until DownloadStatusReceiver gets the answer. A missing
 * permission is asked for, and the activity's onPermissionGranted starts the download.
 * <p>
 * Media viewer (img_share): shares the shown feed with any app.
 */
public class ShareClickListener implements View.OnClickListener {
    public final InstaWebViewActivity activity;
    public final MediaViewerActivity viewerActivity;

    public ShareClickListener(InstaWebViewActivity activity) {
        this.activity = activity;
        this.viewerActivity = null;
    }

    public ShareClickListener(MediaViewerActivity viewerActivity) {
        this.activity = null;
        this.viewerActivity = viewerActivity;
    }

    @Override
    public void onClick(View v) {
        if (viewerActivity != null) {
            Feed feed = MediaViewerActivity.getFeed(viewerActivity);
            if (feed != null) {
                ShareHelper.shareGeneric(feed, viewerActivity);
                Analytics.logEvent(viewerActivity, "Share Media Viewer");
            }
            return;
        }

        if (!InstaWebViewActivity.isValidPostLink(activity)) {
            return;
        }
        String link = activity.mInputPostLink.getText().toString().trim();
        Feed feed = InstaWebViewActivity.getFeed(activity);
        if (feed != null && feed.getLink() != null && link.contains(feed.getLink())
                && InstaWebViewActivity.canRepost(activity)) {
            InstaWebViewActivity.openRepostActivity(activity);
            return;
        }
        if (!ShareHelper.isNetworkAvailable(activity)) {
            Snackbar.make(activity.mInstaWebView, R.string.connect_to_internet, Snackbar.LENGTH_LONG).show();
            return;
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            activity.requestStoragePermission(activity);
            return;
        }
        InstaWebViewActivity.startDownload(activity, link);
        activity.mButtonDownload.setText(R.string.downloading);
        activity.mButtonDownload.setEnabled(false);
        Analytics.logEvent(activity, "Click Download");
    }
}
