package unnamed;

import android.view.View;

import com.melroza.repost.model.Feed;

/**
 * A tap on a grid cell opens the feed through the adapter's host.
 */
public class FeedClickListener implements View.OnClickListener {
    public final FeedAdapter adapter;
    public final Feed feed;

    public FeedClickListener(FeedAdapter adapter, Feed feed) {
        this.adapter = adapter;
        this.feed = feed;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.openMedia(feed.getId(), feed);
    }
}
