/*
 * Forwards a click to DeveloperActivity.accessDeleteDatabase with the activity given at
 * construction; how the deletion is done is decided there.
 */
package unnamed;

import android.view.View;

import com.melroza.repost.activity.DeveloperActivity;

/**
 * Developer screen button: deletes the database.
 */
public class DeleteDatabaseClickListener implements View.OnClickListener {
    public final DeveloperActivity activity;

    public DeleteDatabaseClickListener(DeveloperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DeveloperActivity.accessDeleteDatabase(activity);
    }
}
