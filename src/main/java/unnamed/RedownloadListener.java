package unnamed;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Toast;

import com.melroza.repost.activity.DownloadsActivity;
import com.melroza.repost.apiconfig.AY_ApiRequest;
import com.melroza.repost.apiconfig.AY_ServerRequestCallback;
import com.melroza.repost.model.Feed;
import com.melroza.repost.services.ServerRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * "Re-download" on the file-not-found snackbar: asks for the post again by its link, through the
 * same download request the home screen sends (type 5).
 */
public class RedownloadListener implements View.OnClickListener {
    public final DownloadsActivity activity;
    public final Feed feed;

    public RedownloadListener(DownloadsActivity activity, Feed feed) {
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
        Analytics.logEvent(activity, "Re-download");
    }
}
