package unnamed;

import android.view.View;

import com.melroza.repost.activity.ContentDetailsActivity;

/**
 * The details screen's share-to-other-apps button: shares the saved file, its caption and link
 * with any app.
 */
public class ShareOthersClickListener implements View.OnClickListener {
    public final ContentDetailsActivity activity;

    public ShareOthersClickListener(ContentDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ShareHelper.shareGeneric(ContentDetailsActivity.getFeed(activity), activity);
        Analytics.logEvent(activity, "Share from Content");
    }
}
