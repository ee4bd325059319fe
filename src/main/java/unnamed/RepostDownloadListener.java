package unnamed;

import android.webkit.DownloadListener;

import com.melroza.repost.activity.InstaWebViewActivity;

/**
 * Web mode: a file the page offers for download is handed to the system (browser or download
 * app); posts themselves are downloaded through InstaJsBridge.
 */
public class RepostDownloadListener implements DownloadListener {
    public final InstaWebViewActivity activity;

    public RepostDownloadListener(InstaWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        ShareHelper.openLink(activity, url);
    }
}
