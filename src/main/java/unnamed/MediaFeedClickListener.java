package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.melroza.repost.activity.MediaViewerActivity;
import com.melroza.repost.apiconfig.AY_ApiRequest;
import com.melroza.repost.apiconfig.AY_ServerRequestCallback;
import com.melroza.repost.model.Feed;
import com.melroza.repost.services.ServerRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * The feed is fixed at construction; every click reports that same feed.
 */
public class MediaFeedClickListener implements View.OnClickListener
{
    public final MediaViewerActivity activity;
    public final Feed feed;

    public MediaFeedClickListener(MediaViewerActivity activity, Feed feed) {
        this.activity = activity;
        this.feed = feed;
    }

    @Override
    public void onClick(View view) {
        // "Re-download" asks for the post again by its link, through the same download request
        // the home screen sends (type 5). The reply counts a post that still has a row as
        // "Already Downloaded", so the row of the missing file goes first.
        if (feed.getMedia_id() != null) {
            Database.deleteAll(Feed.class, "MEDIAID = ?", feed.getMedia_id());
        }
        AY_ApiRequest request = new AY_ApiRequest();
        request.setApiHost(ApiConfig.getInstance().getRepostHost());
        request.setApiPath(ApiConfig.getInstance().buildResolvePath(feed.getLink()));
        request.setRequestType(5);
        request.setRequestMethod(0);
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-type", "application/json");
        headers.put("X-API-KEY", "YOUR_API_KEY");
        request.setHeaders(headers);
        Intent intent = new Intent(activity, ServerRequest.class);
        intent.putExtra("request", request);
        intent.putExtra("response_handler", new AY_ServerRequestCallback());
        activity.startService(intent);
        Toast.makeText(activity, "Downloading...", Toast.LENGTH_SHORT).show();
        Analytics.logEvent(activity, "Re-download from Viewer");
    }
}
