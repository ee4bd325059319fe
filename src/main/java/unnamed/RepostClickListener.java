package unnamed;

import android.content.Intent;
import android.view.View;

import com.melroza.repost.activity.ContentDetailsActivity;
import com.melroza.repost.activity.RepostActivity;

/**
 * The details screen's repost button: opens the repost screen for this post. The post is a saved
 * one, so the repost screen takes it as it is, without asking the server again.
 */
public class RepostClickListener implements View.OnClickListener {
    public final ContentDetailsActivity activity;

    public RepostClickListener(ContentDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, RepostActivity.class);
        intent.putExtra("item_feed", ContentDetailsActivity.getFeed(activity));
        intent.putExtra("is_from_downloads", true);
        activity.startActivity(intent);
        Analytics.logEvent(activity, "Repost from Content");
    }
}
