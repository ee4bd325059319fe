package unnamed;

import android.view.View;

import com.melroza.repost.R;
import com.melroza.repost.activity.MediaViewerActivity;

/**
 * The media viewer's "show" step after a tap: ShowActionBarTask brings the toolbar back, and the
 * system bars and the action icons come back with it.
 */
public class ShowControlsRunnable extends ShowActionBarTask {

    public ShowControlsRunnable(MediaViewerActivity activity) {
        super(activity);
    }

    @Override
    public void run() {
        super.run();
        activity.mRootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        View controls = activity.findViewById(R.id.media_controls);
        if (controls != null) controls.setVisibility(View.VISIBLE);
    }
}
