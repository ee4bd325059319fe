package unnamed;

import android.view.View;

import com.melroza.repost.activity.RemindersActivity;
import com.melroza.repost.adapters.RemindersAdapter;
import com.melroza.repost.model.Reminder;

public class ReminderCancelListener implements View.OnClickListener {

  public final Reminder reminder;
  public final RemindersAdapter adapter;

  @Override
  public void onClick(View v) {
    // The listener is read at click time, not at construction.
    RemindersAdapter.RemindersListener listener = adapter.listener;
    // Unboxes the id, failing on a reminder without one
    reminder.getId().longValue();
    // Assumes the adapter's listener is a RemindersEmptyStateListener; any other type throws
    // ClassCastException.
    RemindersEmptyStateListener activityListener = (RemindersEmptyStateListener) listener;
    RemindersActivity.cancelReminder(activityListener.activity, reminder);
    Analytics.logEvent(activityListener.activity, "Cancel Reminder");
  }

  public ReminderCancelListener(RemindersAdapter remindersAdapter, Reminder reminder) {

    this.adapter = remindersAdapter;
    this.reminder = reminder;
  }
}
