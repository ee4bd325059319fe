package unnamed;

import android.os.Build;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melroza.repost.activity.InstaWebViewActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Web mode: keeps web pages inside the home screen's web view and, when a page has loaded, runs
 * the script that ScriptConfigLoader saved from the server (webview_script.js in the files dir).
 * The script reports posts to InstaJsBridge ("InstaJS").
 */
public class InstaWebViewClient extends WebViewClient {
    public final InstaWebViewActivity activity;

    public InstaWebViewClient(InstaWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        // Other schemes (intent:, instagram:, mailto:...) belong to other apps.
        ShareHelper.openLink(activity, url);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        String script = readScript();
        if (script == null || script.length() == 0) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.evaluateJavascript(script, null);
        } else {
            view.loadUrl("javascript:" + script);
        }
    }

    /**
     * The saved script, or null when none has been saved yet.
     */
    public final String readScript() {
        try {
            InputStream is = activity.openFileInput("webview_script.js");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = is.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            is.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
