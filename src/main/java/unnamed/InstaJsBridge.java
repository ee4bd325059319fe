package unnamed;

import android.webkit.JavascriptInterface;

import com.melroza.repost.activity.InstaWebViewActivity;

/**
 * The "InstaJS" object of the web-mode page. The injected script calls downloadPost(link) with
 * the link of a post the user chose to repost; the link goes into the home screen's input and is
 * downloaded the same way as a pasted one (ShareClickListener). JavaScript calls arrive on a
 * background thread, so the work is posted to the UI thread.
 */
public class InstaJsBridge {
    public final InstaWebViewActivity activity;

    public InstaJsBridge(InstaWebViewActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void downloadPost(final String link) {
        if (link == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.mInputPostLink.setText(link.trim());
                new ShareClickListener(activity).onClick(activity.mButtonDownload);
                Analytics.logEvent(activity, "Web Repost Click");
            }
        });
    }
}
