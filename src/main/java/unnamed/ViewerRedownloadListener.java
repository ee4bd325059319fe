package unnamed;

import android.view.View;
import android.widget.Toast;

import com.melroza.repost.activity.MediaViewerActivity;
import com.melroza.repost.model.Feed;
import com.melroza.repost.services.ClipboardListenerService;
import com.orm.SugarRecord;

/**
 * The feed is fixed at construction; every click reports that same feed.
 */
public class ViewerRedownloadListener implements View.OnClickListener
{
    public final MediaViewerActivity activity;
    public final Feed feed;

    public ViewerRedownloadListener(MediaViewerActivity activity, Feed feed) {
        this.activity = activity;
        this.feed = feed;
    }

    @Override
    public void onClick(View view) {
        // "Re-download" asks for the post again by its link, through the same download request
        // the home screen sends (type 5). The reply counts a post that still has a row as
        // "Already Downloaded", so the row of the missing file goes first.
        if (feed.getMedia_id() != null) {
            SugarRecord.deleteAll(Feed.class, "MEDIAID = ?", feed.getMedia_id());
        }
        ClipboardListenerService.startDownload(activity, feed.getLink());
        Toast.makeText(activity, "Downloading...", Toast.LENGTH_SHORT).show();
        Analytics.logEvent(activity, "Re-download from Viewer");
    }
}
