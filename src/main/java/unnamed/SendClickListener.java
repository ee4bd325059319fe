package unnamed;

import android.view.View;

import com.melroza.repost.activity.FeedbackActivity;

/**
 * The send button: checks the input and hands the feedback to the email app.
 */
public class SendClickListener implements View.OnClickListener {
    public final FeedbackActivity activity;

    public SendClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        FeedbackActivity.submitFeedback(activity, v);
    }
}
