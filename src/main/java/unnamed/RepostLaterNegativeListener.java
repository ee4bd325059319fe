package unnamed;

import android.content.DialogInterface;

import com.melroza.repost.activity.RepostActivity;

/**
 * "Cancel" in the repost-later dialog: closes it and sets no reminder.
 */
public class RepostLaterNegativeListener implements DialogInterface.OnClickListener {
    public final RepostActivity activity;

    public RepostLaterNegativeListener(RepostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
