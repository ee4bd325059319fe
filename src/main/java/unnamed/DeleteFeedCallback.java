package unnamed;

import android.content.Context;
import android.support.design.widget.Snackbar;

import com.melroza.repost.model.Feed;

/**
 * The grid's delete snackbar: once it times out without undo, the deleted feed's file goes too.
 */
public class DeleteFeedCallback extends Snackbar.Callback {
    public final FeedAdapter adapter;
    public final Feed feed;
    public final Context context;

    public DeleteFeedCallback(FeedAdapter adapter, Feed feed, Context context) {
        this.adapter = adapter;
        this.feed = feed;
        this.context = context;
    }

    @Override
    public void onDismissed(Snackbar transientBottomBar, int event) {
        // Only a timeout is treated as final. Tapping undo or any other dismissal skips
        // dismissUndoFeed.
        if (event == DISMISS_EVENT_TIMEOUT) {
            FeedFileDeleter.dismissUndoFeed(feed, context);
        }
    }
}
