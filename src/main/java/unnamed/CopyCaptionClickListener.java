package unnamed;

import android.view.View;

import com.melroza.repost.activity.RepostActivity;

/**
 * The repost screen's copy button: copies the post's caption, with the repost credit, to the
 * clipboard.
 */
public class CopyCaptionClickListener implements View.OnClickListener {
    public final RepostActivity activity;

    public CopyCaptionClickListener(RepostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ShareHelper.copyCaptionToClipboard(RepostActivity.getFeed(activity), activity);
        Analytics.logEvent(activity, "Copy Caption");
    }
}
