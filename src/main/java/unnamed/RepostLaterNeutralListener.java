/*
 * Opens a second alert dialog that explains reminders. Its positive button passes the same
 * activity to RepostLaterPositiveListener, which starts the date picker. Its negative button, with
 * a null listener, just closes the dialog.
 */
package unnamed;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.melroza.repost.R;
import com.melroza.repost.activity.RepostActivity;

/**
 * "What is a reminder?" in the repost-later dialog: explains reminders, and offers to set one.
 */
public class RepostLaterNeutralListener implements DialogInterface.OnClickListener {
    public final RepostActivity activity;

    public RepostLaterNeutralListener(RepostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Showing a dialog on a finishing activity can fail with a bad window token, so nothing is
        // shown then.
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("Reminder")
                .setMessage("At the date and time you pick, a notification reminds you of this post. "
                        + "Tap it to open the post ready to repost. Your reminders are listed under Reminders.")
                .setPositiveButton(R.string.set_reminder, new RepostLaterPositiveListener(activity))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
