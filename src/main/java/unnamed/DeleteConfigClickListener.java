package unnamed;

import android.view.View;

import com.melroza.repost.activity.DeveloperActivity;

/**
 * Developer screen button: deletes the remote config file on disk.
 */
public class DeleteConfigClickListener implements View.OnClickListener {
    public final DeveloperActivity activity;

    public DeleteConfigClickListener(DeveloperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DeveloperActivity.accessDeleteConfigFile(activity);
    }
}
