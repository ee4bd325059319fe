package unnamed;

import android.content.DialogInterface;

import com.melroza.repost.activity.InstaWebViewActivity;

/**
 * "Open Website" on the website repost dialog (paste mode): Instagram's website opens outside the
 * app, where the saved image can be uploaded.
 */
public class OpenWebsiteClickListener implements DialogInterface.OnClickListener {
    public final InstaWebViewActivity activity;

    public OpenWebsiteClickListener(InstaWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ShareHelper.openLink(activity, "https://www.instagram.com/");
        Analytics.logEvent(activity, "Open Website Repost");
    }
}
