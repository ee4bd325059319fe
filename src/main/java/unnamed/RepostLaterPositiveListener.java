package unnamed;

import android.content.DialogInterface;

import com.melroza.repost.activity.RepostActivity;

/**
 * "Set reminder" in the repost-later dialog: the date picker opens, then the time picker.
 */
public class RepostLaterPositiveListener implements DialogInterface.OnClickListener {
    public final RepostActivity activity;

    public RepostLaterPositiveListener(RepostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RepostActivity.showDatePickerFor(activity);
    }
}
