package unnamed;

import android.view.View;

import com.melroza.repost.activity.ContentDetailsActivity;

/**
 * The details screen's open-original button: opens the post's link, in Instagram or the browser.
 */
public class OpenOriginalClickListener implements View.OnClickListener {
    public final ContentDetailsActivity activity;

    public OpenOriginalClickListener(ContentDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ShareHelper.openLink(activity, ContentDetailsActivity.getFeed(activity).getLink());
        Analytics.logEvent(activity, "Open Original Post");
    }
}
