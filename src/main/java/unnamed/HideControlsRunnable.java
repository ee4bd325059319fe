package unnamed;

import android.support.v7.app.ActionBar;
import android.view.View;

import com.melroza.repost.R;
import com.melroza.repost.activity.MediaViewerActivity;

/**
 * The media viewer's "hide" step: the toolbar and the action icons go, and the content takes the
 * full screen with the system bars hidden.
 */
public class HideControlsRunnable implements Runnable {
    public final MediaViewerActivity activity;

    public HideControlsRunnable(MediaViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ActionBar supportActionBar = activity.getSupportActionBar();
        if (supportActionBar != null) supportActionBar.hide();
        View controls = activity.findViewById(R.id.media_controls);
        if (controls != null) controls.setVisibility(View.GONE);
        activity.mRootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
}
