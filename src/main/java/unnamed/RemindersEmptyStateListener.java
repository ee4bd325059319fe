package unnamed;

import android.view.View;

import com.melroza.repost.R;
import com.melroza.repost.activity.RemindersActivity;
import com.melroza.repost.adapters.RemindersAdapter;

/**
 * The reminders list's listener: keeps the screen, which the row buttons reach, and shows the
 * empty view while there is no reminder.
 */
public class RemindersEmptyStateListener implements RemindersAdapter.RemindersListener {
    public final RemindersActivity activity;

    public RemindersEmptyStateListener(RemindersActivity activity) {
        this.activity = activity;
    }

    public void setEmpty(boolean empty) {
        activity.findViewById(R.id.layout_empty_view).setVisibility(empty ? View.VISIBLE : View.GONE);
    }
}
