package unnamed;

import android.content.DialogInterface;

import com.melroza.repost.activity.RemindersActivity;

/**
 * The reschedule dialog's "set time" button: dismisses the dialog and opens the time picker
 * (the date stays today unless one was picked).
 */
public class ReschedulePositiveListener implements DialogInterface.OnClickListener {
    public final RemindersActivity activity;

    public ReschedulePositiveListener(RemindersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        RemindersActivity.pickTime(activity);
    }
}
