package unnamed;

import android.view.View;

import com.melroza.repost.activity.ContentDetailsActivity;

/**
 * The details screen's share button: opens or closes the menu of download, repost and
 * share-to-other-apps buttons.
 */
public class ShareFabClickListener implements View.OnClickListener {
    public final ContentDetailsActivity activity;

    public ShareFabClickListener(ContentDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ContentDetailsActivity.toggleFabs(activity);
    }
}
