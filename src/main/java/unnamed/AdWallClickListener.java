package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.melroza.repost.activity.ShowAdActivity;

/**
 * The ad-wall icon in the toolbar: opens the ad wall (ShowAdActivity).
 */
public class AdWallClickListener implements View.OnClickListener {
    public final Activity activity;

    public AdWallClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, ShowAdActivity.class));
    }
}
