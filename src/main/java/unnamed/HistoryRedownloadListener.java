package unnamed;

import android.view.View;

import com.melroza.repost.activity.InstaWebViewActivity;
import com.melroza.repost.fragments.HistoryFragment;
import com.melroza.repost.model.Feed;

/**
 * "Re-download" on the history's file-not-found snackbar: asks for the post again by its link,
 * the same way as a pasted link. The old record, whose file is gone, is removed first; otherwise
 * the answer would be "already downloaded" with that record.
 */
public class HistoryRedownloadListener implements View.OnClickListener {
    public final HistoryFragment fragment;
    public final Feed feed;

    public HistoryRedownloadListener(HistoryFragment fragment, Feed feed) {
        this.fragment = fragment;
        this.feed = feed;
    }

    @Override
    public void onClick(View v) {
        InstaWebViewActivity activity = fragment.activity;
        if (activity == null) {
            return;
        }
        activity.mInputPostLink.setText(feed.getLink());
        if (!InstaWebViewActivity.isValidPostLink(activity)) {
            return;
        }
        feed.delete();
        // The post held from the last download may be this one; it must not open the repost
        // screen in place of the download.
        InstaWebViewActivity.setFeed(activity, null);
        if (fragment.adapter != null) {
            fragment.adapter.reloadFeeds();
        }
        new ShareClickListener(activity).onClick(activity.mButtonDownload);
        Analytics.logEvent(activity, "Re-download from History");
    }
}
