package unnamed;

import com.melroza.repost.activity.MediaViewerActivity;

/**
 * Posted shortly after the media viewer is created, and again after a touch on its action
 * icons: hides the toolbar and system bars.
 */
public class AutoHideRunnable implements Runnable {
    public final MediaViewerActivity activity;

    public AutoHideRunnable(MediaViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MediaViewerActivity.hide(activity);
    }
}
