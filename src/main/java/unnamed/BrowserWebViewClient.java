package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melroza.repost.fragments.FBBrowserFragment;

/**
 * The Facebook browser's page handling: shows the progress bar while a page loads, stops the
 * pull-to-refresh spinner when it has loaded, keeps web links inside the browser, and runs
 * VIDEO_SCRIPT, which makes a tap on a video call DownloadVideo.getVideo(url, id).
 */
public class BrowserWebViewClient extends WebViewClient {
    /**
     * On a click, the tapped element or one of its parents is looked at: an element whose
     * data-store JSON holds the video's src (and videoID), or a video element. The click is
     * swallowed when a video was found. Installed once per page.
     */
    public static final String VIDEO_SCRIPT = "(function(){"
            + "if(window.__repostVideoHook){return;}window.__repostVideoHook=true;"
            + "document.addEventListener('click',function(e){"
            + "var el=e.target;"
            + "while(el&&el!==document){"
            + "var store=el.getAttribute&&el.getAttribute('data-store');"
            + "if(store){try{var d=JSON.parse(store);"
            + "if(d.src){e.preventDefault();e.stopPropagation();"
            + "DownloadVideo.getVideo(d.src,String(d.videoID||d.id||new Date().getTime()));return;}"
            + "}catch(err){}}"
            + "if(el.tagName==='VIDEO'){var src=el.currentSrc||el.src;"
            + "if(src){e.preventDefault();e.stopPropagation();"
            + "DownloadVideo.getVideo(src,String(el.getAttribute('data-video-id')||new Date().getTime()));return;}}"
            + "el=el.parentNode;}"
            + "},true);"
            + "})();";

    public final FBBrowserFragment fragment;

    public BrowserWebViewClient(FBBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        if (fragment.getActivity() != null) {
            ShareHelper.openLink(fragment.getActivity(), url);
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (fragment.progressBarLoading != null) {
            fragment.progressBarLoading.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (fragment.progressBarLoading != null) {
            fragment.progressBarLoading.setVisibility(View.GONE);
        }
        if (fragment.mSwipeRefreshLayout != null) {
            fragment.mSwipeRefreshLayout.setRefreshing(false);
        }
        view.loadUrl("javascript:" + VIDEO_SCRIPT);
    }
}
