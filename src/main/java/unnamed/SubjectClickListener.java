package unnamed;

import android.view.View;

import com.melroza.repost.activity.FeedbackActivity;

/**
 * A tap on the subject field, once it already has focus, opens the subject list again.
 */
public class SubjectClickListener implements View.OnClickListener {
    public final FeedbackActivity activity;

    public SubjectClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        FeedbackActivity.showCategoryDialog(activity);
    }
}
