package unnamed;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.VideoView;

import com.melroza.repost.activity.MediaViewerActivity;
import com.melroza.repost.activity.RepostActivity;

/**
 * One name serves two screens, each through its own constructor.
 * <p>
 * Repost screen: the video is ready, so the loading dialog goes and the first frame is shown
 * under the play button; a touch starts it.
 * <p>
 * Media viewer: the video starts at once and the loading placeholder goes.
 */
public class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final RepostActivity activity;
    public final MediaViewerActivity viewerActivity;
    public final VideoView videoView;

    public VideoPreparedListener(RepostActivity activity) {
        this.activity = activity;
        this.viewerActivity = null;
        this.videoView = null;
    }

    public VideoPreparedListener(MediaViewerActivity viewerActivity, VideoView videoView) {
        this.activity = null;
        this.viewerActivity = viewerActivity;
        this.videoView = videoView;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (viewerActivity != null) {
            viewerActivity.mPlaceholderView.setVisibility(View.GONE);
            videoView.start();
            return;
        }
        if (RepostActivity.getProgressDialog(activity).isShowing()) {
            RepostActivity.getProgressDialog(activity).dismiss();
        }
        activity.mRepostVideoView.seekTo(1);
    }
}
