package unnamed;

import android.view.View;

import com.melroza.repost.activity.FeedbackActivity;

/**
 * The subject is chosen from a list, not typed: focusing the field opens the list.
 */
public class SubjectFocusListener implements View.OnFocusChangeListener {
    public final FeedbackActivity activity;

    public SubjectFocusListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            FeedbackActivity.showCategoryDialog(activity);
        }
    }
}
