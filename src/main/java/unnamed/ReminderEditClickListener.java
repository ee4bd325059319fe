/*
 * Runs the edit action for one reminder row. It reaches the reminders screen through the adapter's
 * listener, stores the reminder there, then opens the reschedule dialog.
 */
package unnamed;

import android.view.View;

import com.melroza.repost.activity.RemindersActivity;
import com.melroza.repost.adapters.RemindersAdapter;
import com.melroza.repost.model.Reminder;

/**
 * A row's edit button: keeps the reminder on the screen and opens the reschedule dialog.
 */
public class ReminderEditClickListener implements View.OnClickListener {
    public final RemindersAdapter adapter;
    public final Reminder reminder;

    public ReminderEditClickListener(RemindersAdapter adapter, Reminder reminder) {
        this.adapter = adapter;
        this.reminder = reminder;
    }

    @Override
    public void onClick(View v) {
        // The cast throws ClassCastException unless the adapter's listener is a
        // RemindersEmptyStateListener.
        RemindersActivity activity = ((RemindersEmptyStateListener) adapter.listener).activity;
        RemindersActivity.setReminder(activity, reminder);
        RemindersActivity.openRescheduleDialog(activity);
    }
}
