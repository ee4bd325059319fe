package unnamed;

import android.support.v4.widget.SwipeRefreshLayout;

import com.melroza.repost.fragments.FBBrowserFragment;

/**
 * Pull-to-refresh of the Facebook browser: reloads the page. BrowserWebViewClient stops the
 * spinner when the page has loaded.
 */
public class SwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final FBBrowserFragment fragment;

    public SwipeRefreshListener(FBBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        if (fragment.mBrowser != null) {
            fragment.mBrowser.reload();
        }
    }
}
