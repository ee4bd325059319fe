package unnamed;

import android.view.View;

import com.melroza.repost.activity.MediaViewerActivity;

/**
 * A tap on the media viewer's content toggles its toolbar and system bars.
 */
public class RootViewClickListener implements View.OnClickListener {
    public final MediaViewerActivity activity;

    public RootViewClickListener(MediaViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MediaViewerActivity.toggle(activity);
    }
}
