package unnamed;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.Toast;

import com.melroza.repost.activity.MediaViewerActivity;
import com.melroza.repost.activity.RepostActivity;

/**
 * One name serves two screens, each through its own constructor: a video that cannot be played
 * is reported with a toast, and the error is taken as handled, so no system dialog follows.
 */
public class VideoErrorListener implements MediaPlayer.OnErrorListener {
    public final RepostActivity activity;
    public final MediaViewerActivity viewerActivity;

    public VideoErrorListener(RepostActivity activity) {
        this.activity = activity;
        this.viewerActivity = null;
    }

    public VideoErrorListener(MediaViewerActivity viewerActivity) {
        this.activity = null;
        this.viewerActivity = viewerActivity;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (viewerActivity != null) {
            viewerActivity.mPlaceholderView.setVisibility(View.GONE);
            Toast.makeText(viewerActivity, "Could not play this video", Toast.LENGTH_SHORT).show();
            return true;
        }
        if (RepostActivity.getProgressDialog(activity).isShowing()) {
            RepostActivity.getProgressDialog(activity).dismiss();
        }
        activity.mPlay.setVisibility(View.VISIBLE);
        Toast.makeText(activity, "Could not play this video", Toast.LENGTH_SHORT).show();
        return true;
    }
}
