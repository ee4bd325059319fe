package unnamed;

import android.content.DialogInterface;

import com.melroza.repost.activity.RemindersActivity;

/**
 * The reschedule dialog's cancel button: the reminder stays as it is.
 */
public class RescheduleNegativeListener implements DialogInterface.OnClickListener {
    public final RemindersActivity activity;

    public RescheduleNegativeListener(RemindersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
