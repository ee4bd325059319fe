package unnamed;

import android.content.DialogInterface;

import com.melroza.repost.activity.InstaWebViewActivity;

/**
 * "Select Now" on the website-repost dialog (web mode): closes the dialog and leaves the user on
 * the Instagram web page, where +/New post opens the picker for the saved image.
 */
public class SelectNowClickListener implements DialogInterface.OnClickListener {
    public final InstaWebViewActivity activity;

    public SelectNowClickListener(InstaWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.mInstaWebView.requestFocus();
    }
}
