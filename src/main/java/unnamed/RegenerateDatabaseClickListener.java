package unnamed;

import android.view.View;

import com.melroza.repost.activity.DeveloperActivity;

/**
 * Developer screen button: drops the tables and creates a new blank database.
 */
public class RegenerateDatabaseClickListener implements View.OnClickListener {
    public final DeveloperActivity activity;

    public RegenerateDatabaseClickListener(DeveloperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DeveloperActivity.accessRegenerateDatabase(activity);
    }
}
