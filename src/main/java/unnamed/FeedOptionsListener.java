/*
 * Maps the tapped position in a history row's options dialog to one action on that row's feed,
 * using the fragment's activity as context. Viewing, details and repost start new screens with the
 * feed as the item_feed extra. The share and repost-reels cases first check the saved file, while
 * copy and delete work on the feed directly. Each action logs an analytics event naming it, and
 * the dialog is closed afterwards.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.melroza.repost.activity.ContentDetailsActivity;
import com.melroza.repost.activity.MediaViewerActivity;
import com.melroza.repost.activity.RepostActivity;
import com.melroza.repost.fragments.HistoryFragment;
import com.melroza.repost.model.Feed;

import java.io.File;

/**
 * The options dialog of a history row (HistoryFragment.showFeedOptions). position follows that
 * list: view, share, share message, share to Facebook, details, repost, repost reels, copy,
 * delete. The actions that need the file show the not-found snackbar when it is gone.
 */
public class FeedOptionsListener implements DialogInterface.OnClickListener {
    public final HistoryFragment fragment;
    public final Feed feed;

    public FeedOptionsListener(HistoryFragment fragment, Feed feed) {
        this.fragment = fragment;
        this.feed = feed;
    }

    @Override
    public void onClick(DialogInterface dialog, int position) {
        // If the fragment is no longer attached, getActivity gives null; the dialog then just
        // closes, with no action and no event.
        Context context = fragment.getActivity();
        if (context == null) {
            dialog.dismiss();
            return;
        }
        // Built once before the switch; cases 1, 2, 3 and 6 test it with exists(), and the other
        // cases do not use it.
        File file = new File(feed.getFilePath());
        switch (position) {
            case 0:
                Intent viewIntent = new Intent(context, MediaViewerActivity.class);
                viewIntent.putExtra("item_feed", feed);
                viewIntent.putExtra("is_from_downloads", true);
                fragment.startActivity(viewIntent);
                Analytics.logEvent(context, "View from History");
                break;
            // Cases 1 to 3 share one shape: share if the file exists, otherwise show the not-found
            // snackbar; the event is logged in both branches.
            case 1:
                if (file.exists()) {
                    ShareHelper.shareGeneric(feed, context);
                } else {
                    HistoryFragment.showFileNotFound(fragment, feed);
                }
                Analytics.logEvent(context, "Share to Others");
                break;
            case 2:
                if (file.exists()) {
                    ShareHelper.shareToWhatsApp(feed, context);
                } else {
                    HistoryFragment.showFileNotFound(fragment, feed);
                }
                Analytics.logEvent(context, "Share to WhatsApp");
                break;
            case 3:
                if (file.exists()) {
                    ShareHelper.shareToFacebook(feed, context);
                } else {
                    HistoryFragment.showFileNotFound(fragment, feed);
                }
                Analytics.logEvent(context, "Share to Facebook");
                break;
            case 4:
                Intent detailsIntent = new Intent(context, ContentDetailsActivity.class);
                detailsIntent.putExtra("item_feed", feed);
                fragment.startActivity(detailsIntent);
                Analytics.logEvent(context, "Details from History");
                break;
            // Passes the same two extras as case 0, but opens the repost screen instead of the
            // viewer.
            case 5:
                Intent repostIntent = new Intent(context, RepostActivity.class);
                repostIntent.putExtra("item_feed", feed);
                repostIntent.putExtra("is_from_downloads", true);
                fragment.startActivity(repostIntent);
                Analytics.logEvent(context, "Repost from History");
                break;
            case 6:
                // The saved file goes to Instagram as it is, without the repost screen.
                if (file.exists()) {
                    ShareHelper.repost(fragment.getActivity(), file);
                } else {
                    HistoryFragment.showFileNotFound(fragment, feed);
                }
                Analytics.logEvent(context, "Repost Reels from History");
                break;
            // No exists() check is made here, unlike the share cases.
            case 7:
                ShareHelper.copyCaptionToClipboard(feed, context);
                Analytics.logEvent(context, "Copy Caption History");
                break;
            case 8:
                // Without an adapter nothing is deleted, yet the event is still logged.
                if (fragment.adapter != null) {
                    fragment.adapter.deleteFeed(feed, fragment.mRecyclerView);
                }
                Analytics.logEvent(context, "Deleted Media");
                break;
        }
        // Reached from every case and from any position outside 0 to 8, which does nothing else.
        dialog.dismiss();
    }
}
