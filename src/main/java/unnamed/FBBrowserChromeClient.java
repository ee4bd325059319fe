/*
 * Passes each load-progress update from the web view to the fragment's setProgress.
 */
package unnamed;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.melroza.repost.fragments.FBBrowserFragment;

/**
 * Moves the Facebook browser's progress bar with the page's load progress.
 */
public class FBBrowserChromeClient extends WebChromeClient {
    public final FBBrowserFragment fragment;

    public FBBrowserChromeClient(FBBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Updates that arrive while the fragment has no progress bar are dropped rather than
        // passed to setProgress.
        if (fragment.progressBarLoading != null) {
            fragment.setProgress(newProgress);
        }
    }
}
