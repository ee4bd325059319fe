package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.melroza.repost.activity.InstaWebViewActivity;

/**
 * Web mode: lets the page's upload ("+ / New post") pick an image. The picker returns to the
 * activity's onActivityResult with request code 1, which hands the choice to the stored callback.
 */
public class RepostChromeClient extends WebChromeClient {
    public final InstaWebViewActivity activity;

    public RepostChromeClient(InstaWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // A chooser left open before gets an empty answer, so the page is not left waiting.
        if (activity.filePathCallbackLollipop != null) {
            activity.filePathCallbackLollipop.onReceiveValue(null);
        }
        InstaWebViewActivity.setFilePathCallbackLollipop(activity, filePathCallback);
        activity.cameraImagePath = null;
        try {
            activity.startActivityForResult(Intent.createChooser(pickImageIntent(), "Select Image"), 1);
        } catch (ActivityNotFoundException e) {
            InstaWebViewActivity.setFilePathCallbackLollipop(activity, null);
            return false;
        }
        return true;
    }

    // Android 4.1 to 4.4 call this hidden method instead of onShowFileChooser.
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        activity.filePathCallback = uploadMsg;
        try {
            activity.startActivityForResult(Intent.createChooser(pickImageIntent(), "Select Image"), 1);
        } catch (ActivityNotFoundException e) {
            activity.filePathCallback = null;
        }
    }

    public static Intent pickImageIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        return intent;
    }
}
