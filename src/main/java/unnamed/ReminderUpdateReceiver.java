package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melroza.repost.activity.RemindersActivity;

/**
 * Reloads the reminders list when AppAlarmReceiver reports a fired (and deleted) reminder with
 * "intent.action.update.reminders".
 */
public class ReminderUpdateReceiver extends BroadcastReceiver {

    public final RemindersActivity activity;

    public ReminderUpdateReceiver(RemindersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (RemindersActivity.getAdapter(activity) != null) {
            RemindersActivity.getAdapter(activity).reloadReminders();
        }
    }
}
