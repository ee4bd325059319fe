/*
 * Forwards a click to DeveloperActivity.accessClearPreferences with the activity given at
 * construction; how the clearing is done is decided there.
 */
package unnamed;

import android.view.View;

import com.melroza.repost.activity.DeveloperActivity;

/**
 * Developer screen button: clears all shared preferences.
 */
public class ClearPreferencesClickListener implements View.OnClickListener {
    public final DeveloperActivity activity;

    public ClearPreferencesClickListener(DeveloperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DeveloperActivity.accessClearPreferences(activity);
    }
}
