/*
 * Broadcast receiver bound to one RepostActivity that picks its work by comparing the intent's
 * action string against two actions; an intent with any other action is ignored.
 */
package unnamed;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melroza.repost.activity.RepostActivity;
import com.melroza.repost.model.Feed;

/**
 * RepostActivity's receiver: a finished download goes to onDownloadComplete, and the post
 * details reply (the global "action.intent.post.details.received.repost") is loaded into the
 * screen.
 */
public class DownloadCompleteReceiver extends BroadcastReceiver {

    public final RepostActivity activity;

    public DownloadCompleteReceiver(RepostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            // The id is passed on as given; a broadcast without the id extra passes -1.
            RepostActivity.onDownloadComplete(activity, intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1));
        } else if ("action.intent.post.details.received.repost".equals(intent.getAction())) {
            // The progress dialog is dismissed only if one exists and is still showing, so a reply
            // that arrives with no dialog up is handled too.
            if (RepostActivity.getProgressDialog(activity) != null && RepostActivity.getProgressDialog(activity).isShowing()) {
                RepostActivity.getProgressDialog(activity).dismiss();
            }
            Feed feed = (Feed) intent.getSerializableExtra("item_feed");
            // A reply without an item_feed extra only closes the dialog and leaves the screen
            // unchanged.
            if (feed != null) {
                RepostActivity.loadFeedFor(activity, feed);
            }
        }
    }
}
