package unnamed;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.melroza.repost.activity.RepostActivity;

/**
 * The repost button: offers to repost now, which writes the picture and opens Instagram, or later,
 * which sets a reminder.
 */
public class OptionClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
    public final RepostActivity activity;

    public OptionClickListener(RepostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(activity)
                .setTitle("Repost")
                .setItems(new CharSequence[]{"Repost now", "Repost later"}, this)
                .show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            RepostActivity.startRepost(activity);
            Analytics.logEvent(activity, "Repost Now Click");
        } else {
            RepostActivity.showRepostLaterDialogFor(activity);
        }
    }
}
