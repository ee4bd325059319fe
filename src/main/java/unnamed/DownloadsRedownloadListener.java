package unnamed;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Toast;

import com.melroza.repost.activity.DownloadsActivity;
import com.melroza.repost.model.Feed;
import com.melroza.repost.services.ClipboardListenerService;


/**
 * "Re-download" on the file-not-found snackbar: asks for the post again by its link, through the
 * same download request the home screen sends (type 5).
 */
public class DownloadsRedownloadListener implements View.OnClickListener {
    public final DownloadsActivity activity;
    public final Feed feed;

    public DownloadsRedownloadListener(DownloadsActivity activity, Feed feed) {
        this.activity = activity;
        this.feed = feed;
    }

    @Override
    public void onClick(View v) {
        // Without the permission the reply would be dropped, so the row is kept.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(activity, "Allow Storage Permission to download this media", Toast.LENGTH_SHORT).show();
            return;
        }

        // The reply counts a post that still has a row as "Already Downloaded", so the row of the
        // missing file goes first; the download saves a new one.
        feed.delete();
        if (DownloadsActivity.getGridAdapter(activity) != null) {
            DownloadsActivity.getGridAdapter(activity).reloadFeeds();
        } else if (DownloadsActivity.getListAdapter(activity) != null) {
            DownloadsActivity.getListAdapter(activity).reloadFeeds();
        }

        ClipboardListenerService.startDownload(activity, feed.getLink());

        Toast.makeText(activity, "Downloading...", Toast.LENGTH_SHORT).show();
        Analytics.logEvent(activity, "Re-download");
    }
}
