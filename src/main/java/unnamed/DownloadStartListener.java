package unnamed;

import android.webkit.DownloadListener;
import android.webkit.URLUtil;

import com.melroza.repost.fragments.FBBrowserFragment;

/**
 * A file the Facebook page starts downloading (a video link) is offered like a tapped video:
 * the quality dialog, then downloadNow. The id is the file name without its extension.
 */
public class DownloadStartListener implements DownloadListener {
    public final FBBrowserFragment fragment;

    public DownloadStartListener(FBBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        String name = URLUtil.guessFileName(url, contentDisposition, mimetype);
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        fragment.getVideo(url, name);
    }
}
