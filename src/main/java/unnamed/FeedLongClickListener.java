package unnamed;

import android.view.View;

import com.melroza.repost.adapters.DownloadViewHolder;
import com.melroza.repost.model.Feed;

/**
 * A long press on a grid cell keeps its position (the grid's delete and undo use it) and opens the
 * file options.
 */
public class FeedLongClickListener implements View.OnLongClickListener {
    public final FeedAdapter adapter;
    public final DownloadViewHolder holder;
    public final Feed feed;

    public FeedLongClickListener(FeedAdapter adapter, DownloadViewHolder holder, Feed feed) {
        this.adapter = adapter;
        this.holder = holder;
        this.feed = feed;
    }

    @Override
    public boolean onLongClick(View v) {
        adapter.lastPosition = holder.getAdapterPosition();
        adapter.listener.showOptions(feed.getId(), feed);
        return true;
    }
}
